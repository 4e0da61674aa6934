/*
 * Links a FileId to a URL string and an optional size; the Long size may be null.
 */
package com.fenlerel.connect.common.files;

public class FileUrl {

	private FileId id;
	private String url;
	private Long size;

	public FileUrl() {
	}

	public FileUrl(FileId id, String url, Long size) {
		this.id = id;
		this.url = url;
		this.size = size;
	}

	/**
	 * Sets id and a fixed URL string but leaves size null, so getSize returns null for objects
	 * built this way.
	 */
	public FileUrl(String fakeParam) {
		this.id = new FileId("");
		this.url = "http://link-to-google-cloud-storage/path/to/binary";
	}

	public FileId getId() {
		return id;
	}

	public Long getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public void setId(FileId id) {
		this.id = id;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "FileUrl{" +
				"id=" + id +
				", url='" + url + '\'' +
				", size=" + size +
				'}';
	}
}
