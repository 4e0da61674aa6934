/*
 * Holds file metadata as a mutable bean layered on FileId: content type, timestamps, hashes, head
 * revision, directory flag and size, each with a plain getter and setter. Nothing is validated or
 * derived here, so every field stays null, or false and 0 for the flag and size, until its setter
 * runs.
 */
package com.fenlerel.connect.common.files;

import java.util.Date;

public class FileResultLite extends FileId {

	private static final long serialVersionUID = -4947351963110291412L;

	private String contentType;
	private Date created;
	private String description;
	private String hash;
	private String headRevision;
	/**
	 * Backs the overridden isDir(); its setter is named setDir, not setIsDir.
	 */
	private boolean isDir;
	private String md5;
	private Date modified;
	private long size;
	private Date writeOpTimestamp;

	public FileResultLite() {

	}

	/**
	 * Passes fakeParam straight to the FileId constructor; none of the fields declared here are
	 * set.
	 */
	public FileResultLite(String fakeParam) {
		super(fakeParam);
	}

	/**
	 * Static accessor returning the same constant as serialVersionUID.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getContentType() {
		return contentType;
	}

	public Date getCreated() {
		return created;
	}

	public String getDescription() {
		return description;
	}

	public String getHash() {
		return hash;
	}

	public String getHeadRevision() {
		return headRevision;
	}

	public String getMd5() {
		return md5;
	}

	public Date getModified() {
		return modified;
	}

	public long getSize() {
		return size;
	}

	public Date getWriteOpTimestamp() {
		return writeOpTimestamp;
	}

	/**
	 * Overrides the superclass isDir() so the answer comes only from the stored flag, which setDir
	 * alone changes.
	 */
	@Override
	public boolean isDir() {
		return isDir;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setHeadRevision(String headRevision) {
		this.headRevision = headRevision;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setWriteOpTimestamp(Date timestamp) {
		this.writeOpTimestamp = timestamp;
	}
}
