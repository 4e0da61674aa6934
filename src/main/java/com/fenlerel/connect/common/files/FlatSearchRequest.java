/*
 * Carries search settings with defaults already in place: any directory position, both dirs and
 * files, a fresh filter, and sorting by name ascending.
 */
package com.fenlerel.connect.common.files;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FlatSearchRequest {
	private SearchRequest.DirPosition dirPosition = SearchRequest.DirPosition.any;
	private SearchRequest.DirsOrFiles dirsOrFiles = SearchRequest.DirsOrFiles.both;
	/**
	 * Jackson reads and writes this field under the key "listOptions" instead of "options"; the
	 * default asks for 10 items with no cursor.
	 */
	@JsonProperty("listOptions")
	private ListOptions options = new ListOptions(null, 10);
	/**
	 * Serialized as "fileFilter", while the getter and setter keep the Java name filter.
	 */
	@JsonProperty("fileFilter")
	private FileFilter filter = new FileFilter();
	private SearchRequest.SortOrder sortOrder = new SearchRequest.SortOrder(SearchRequest.Sort.name, SearchRequest.Direction.asc);

	public SearchRequest.DirPosition getDirPosition() {
		return dirPosition;
	}

	public SearchRequest.DirsOrFiles getDirsOrFiles() {
		return dirsOrFiles;
	}

	public FileFilter getFilter() {
		return filter;
	}

	public ListOptions getOptions() {
		return options;
	}

	public SearchRequest.SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setDirPosition(SearchRequest.DirPosition dirPosition) {
		this.dirPosition = dirPosition;
	}

	public void setDirsOrFiles(SearchRequest.DirsOrFiles dirsOrFiles) {
		this.dirsOrFiles = dirsOrFiles;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	public void setOptions(ListOptions options) {
		this.options = options;
	}

	public void setSortOrder(SearchRequest.SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
