/*
 * Lists local files, each a path with its hash, and offers a helper that trims a local path to its
 * parent directory.
 */
package com.fenlerel.connect.common.files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfferBackupRequest {

	private List<Item> items = new ArrayList<>();

	public OfferBackupRequest() {
	}

	/**
	 * Arrays.asList wraps the array in a fixed-size list, so adding to or removing from getItems
	 * afterwards throws UnsupportedOperationException; the no-arg constructor gives a growable
	 * ArrayList instead.
	 */
	public OfferBackupRequest(Item... items) {
		this.items = Arrays.asList(items);
	}

	/**
	 * Returns null for a path with no "/", returns a path already ending in "/" unchanged, and
	 * otherwise cuts after the last "/". Examples: "docs/a.txt" gives "docs/", "/a.txt" gives "/",
	 * "a.txt" gives null. A null localPath throws NullPointerException at the contains call.
	 */
	public static String loadLocalParentPath(String localPath) {
		String root = "/";
		if (!localPath.contains("/")) {
			return null;
		}

		if (!localPath.endsWith("/")) {
			localPath = localPath.substring(0, localPath.lastIndexOf("/") + 1);
		}

		return !localPath.isEmpty() ? localPath : root;
	}

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}

	public static class Item {
		private String localPath;
		private String hash;

		public Item() {
		}

		public Item(String localPath, String hash) {
			this.localPath = localPath;
			this.hash = hash;
		}

		public String getHash() {
			return hash;
		}

		public String getLocalPath() {
			return localPath;
		}

		public void setHash(String hash) {
			this.hash = hash;
		}

		public void setLocalPath(String localPath) {
			this.localPath = localPath;
		}
	}
}
