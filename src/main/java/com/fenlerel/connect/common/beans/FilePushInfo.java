/*
 * Serializable record of one file change: the action, the entry's FileId, the source and
 * destination parent FileIds, whether the entry is a file, a timestamp and a string metadata map.
 * The full constructor stamps the current time itself; the no-argument constructor leaves every
 * reference null and isFile false, to be filled by the setters.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.files.FileId;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class FilePushInfo implements Serializable {
	/**
	 * Fixed serial version, so instances written earlier can still be read back while the class
	 * shape stays compatible.
	 */
	private static final long serialVersionUID = -1456741499844781725L;
	private FilePushAction action;
	private FileId srcParent;
	private FileId entry;
	private FileId dstParent;
	private boolean isFile;
	private Date date;
	private Map<String, String> metadata;

	public FilePushInfo() {
	}

	/**
	 * The argument order differs from the field order, with entry before srcParent. The date is
	 * taken when the object is built, not passed in, and the metadata map is kept by reference,
	 * not copied.
	 */
	public FilePushInfo(FilePushAction action, FileId entry, FileId srcParent, FileId dstParent, boolean isFile, Map<String, String> metadata) {
		this.action = action;
		this.entry = entry;
		this.srcParent = srcParent;
		this.dstParent = dstParent;
		this.isFile = isFile;
		this.date = new Date();
		this.metadata = metadata;
	}

	public FilePushAction getAction() {
		return action;
	}

	public Date getDate() {
		return date;
	}

	public FileId getDstParent() {
		return dstParent;
	}

	public FileId getEntry() {
		return entry;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public FileId getSrcParent() {
		return srcParent;
	}

	public boolean isFile() {
		return isFile;
	}

	public void setAction(FilePushAction action) {
		this.action = action;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDstParent(FileId dstParent) {
		this.dstParent = dstParent;
	}

	public void setEntry(FileId entry) {
		this.entry = entry;
	}

	/**
	 * Named setFile so that, paired with isFile(), it forms one boolean bean property called file.
	 */
	public void setFile(boolean file) {
		this.isFile = file;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public void setSrcParent(FileId srcParent) {
		this.srcParent = srcParent;
	}
}
