/*
 * Answers a backup offer with one Item per path, each tagged with a Type and with the FileId and
 * parent FileId it maps to. All fields are plain holders with no checks.
 */
package com.fenlerel.connect.common.files;

import java.util.ArrayList;
import java.util.List;

public class OfferBackupResponse {

	private List<Item> items = new ArrayList<>();

	public OfferBackupResponse() {
	}

	public OfferBackupResponse(List<Item> items) {
		this.items = items;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	/**
	 * Three outcomes per item; which one applies is decided by the code that builds the response,
	 * not in this class.
	 */
	public enum Type {
		SAMEHASH,
		NOTFOUND,
		DIFFHASH
	}

	/**
	 * Carries localPath and hash like the request item, plus the type and the two ids; any field
	 * not passed stays null.
	 */
	public static class Item {
		private Type type;
		private FileId fileId;
		private FileId parentId;
		private String localPath;
		private String hash;

		public Item() {
		}

		public Item(Type type, FileId fileId, FileId parentId, String localPath, String hash) {
			this.type = type;
			this.fileId = fileId;
			this.parentId = parentId;
			this.localPath = localPath;
			this.hash = hash;
		}

		public FileId getFileId() {
			return fileId;
		}

		public String getHash() {
			return hash;
		}

		public String getLocalPath() {
			return localPath;
		}

		public FileId getParentId() {
			return parentId;
		}

		public Type getType() {
			return type;
		}

		public void setFileId(FileId fileId) {
			this.fileId = fileId;
		}

		public void setHash(String hash) {
			this.hash = hash;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}

		public void setParentId(FileId parentId) {
			this.parentId = parentId;
		}

		public void setType(Type type) {
			this.type = type;
		}
	}
}
