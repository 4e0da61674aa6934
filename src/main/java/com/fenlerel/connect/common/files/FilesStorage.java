package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.util.SizeUnit;

/**
 * Reports storage use as a current size against a maximum, in whatever unit the caller supplies.
 */
public class FilesStorage {

	private long maximum;
	private long size;

	public FilesStorage() {
	}

	public FilesStorage(long maximum, long size) {
		this.maximum = maximum;
		this.size = size;
	}

	/**
	 * Sets maximum to 1024 megabytes converted to bytes by SizeUnit, and size to half of that, so
	 * the storage reads as half full.
	 */
	public FilesStorage(String fakeParam) {
		maximum = SizeUnit.mb.toBytes(1024l);
		size = maximum / 2l;
	}

	public long getMaximum() {
		return maximum;
	}

	public long getSize() {
		return size;
	}

	public void setMaximum(long maximum) {
		this.maximum = maximum;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * Labels itself "Storage" rather than with the class name.
	 */
	@Override
	public String toString() {
		return "Storage{" +
				"maximum=" + maximum +
				", size=" + size +
				'}';
	}
}
