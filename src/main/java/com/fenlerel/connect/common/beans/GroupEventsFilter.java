/*
 * Criteria for selecting group events: a date range and a filename pattern, any of which may be
 * null. Nothing here checks that minDate comes before maxDate or says how the pattern is matched.
 */
package com.fenlerel.connect.common.beans;

import java.util.Date;

public class GroupEventsFilter {
	private Date minDate;
	private Date maxDate;
	private String filenamePattern;

	public GroupEventsFilter() {
	}

	/**
	 * Ignores the seed, so all three fields stay null.
	 */
	public GroupEventsFilter(String seed) {
	}

	public GroupEventsFilter(Date minDate, Date maxDate, String filenamePattern) {
		this.minDate = minDate;
		this.maxDate = maxDate;
		this.filenamePattern = filenamePattern;
	}

	public String getFilenamePattern() {
		return filenamePattern;
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public Date getMinDate() {
		return minDate;
	}

	public void setFilenamePattern(String filenamePattern) {
		this.filenamePattern = filenamePattern;
	}

	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}
}
