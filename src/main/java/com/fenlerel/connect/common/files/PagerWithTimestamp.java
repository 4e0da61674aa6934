package com.fenlerel.connect.common.files;

import java.util.Date;

public class PagerWithTimestamp<T> extends Pager<T> {

	private Date timestamp;

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
