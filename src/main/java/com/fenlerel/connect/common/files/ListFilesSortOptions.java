package com.fenlerel.connect.common.files;

import java.util.UUID;

/**
 * Holds the parameters of a sorted file listing: a file key, an operation id, the sort field and
 * direction, a page size, and whether only directories are wanted.
 */
public class ListFilesSortOptions {

	private String fileKey;
	private String sortOpId;
	private SortingOrder order;
	private int size;
	private boolean asc;
	private boolean dirsOnly;

	public ListFilesSortOptions() {
	}

	/**
	 * Fixed values: sort by file name ascending, 100 items, files included, and a fresh random
	 * UUID as sortOpId, so each object built this way has a distinct id.
	 */
	public ListFilesSortOptions(String fakeParam) {
		fileKey = "fileKey";
		sortOpId = UUID.randomUUID().toString();
		order = SortingOrder.fileName;
		size = 100;
		asc = true;
		dirsOnly = false;
	}

	/**
	 * size comes before order in the parameter list, unlike the field order.
	 */
	public ListFilesSortOptions(String fileKey, String sortOpId, int size, SortingOrder order, boolean asc, boolean dirsOnly) {
		this.fileKey = fileKey;
		this.sortOpId = sortOpId;
		this.size = size;
		this.order = order;
		this.asc = asc;
		this.dirsOnly = dirsOnly;
	}

	public String getFileKey() {
		return fileKey;
	}

	public SortingOrder getOrder() {
		return order;
	}

	public int getSize() {
		return size;
	}

	public String getSortOpId() {
		return sortOpId;
	}

	public boolean isAsc() {
		return asc;
	}

	public boolean isDirsOnly() {
		return dirsOnly;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	public void setDirsOnly(boolean dirsOnly) {
		this.dirsOnly = dirsOnly;
	}

	public void setFileKey(String fileKey) {
		this.fileKey = fileKey;
	}

	/**
	 * Despite its name, this is the only setter that writes sortOpId.
	 */
	public void setMemcacheId(String sortOpId) {
		this.sortOpId = sortOpId;
	}

	public void setOrder(SortingOrder order) {
		this.order = order;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
