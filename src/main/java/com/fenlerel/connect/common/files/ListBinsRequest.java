package com.fenlerel.connect.common.files;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Bundles directory position, filter, list options and sort order for listing bins; every field
 * starts null.
 */
public class ListBinsRequest {
	private SearchRequest.DirPosition dirPosition;
	/**
	 * Jackson keys here are "filter" and "options", unlike the "fileFilter" and "listOptions" keys
	 * used by FlatSearchRequest.
	 */
	@JsonProperty("filter")
	private FileFilter fileFilter;
	@JsonProperty("options")
	private ListOptions listOptions;
	private SearchRequest.SortOrder sortOrder;

	public SearchRequest.DirPosition getDirPosition() {
		return dirPosition;
	}

	public FileFilter getFileFilter() {
		return fileFilter;
	}

	public ListOptions getListOptions() {
		return listOptions;
	}

	public SearchRequest.SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setDirPosition(SearchRequest.DirPosition dirPosition) {
		this.dirPosition = dirPosition;
	}

	public void setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
	}

	public void setListOptions(ListOptions listOptions) {
		this.listOptions = listOptions;
	}

	public void setSortOrder(SearchRequest.SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * Prints only listOptions and sortOrder, the latter labelled "sort"; dirPosition and
	 * fileFilter are left out.
	 */
	@Override
	public String toString() {
		return "ListBinsRequest{" +
				"listOptions=" + listOptions +
				", sort=" + sortOrder +
				'}';
	}
}
