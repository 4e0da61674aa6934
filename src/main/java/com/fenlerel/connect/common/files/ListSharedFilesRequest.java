package com.fenlerel.connect.common.files;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request for listing shared files: dirsOrFiles defaults to both and dirPosition to any, while
 * filter, sortOrder and listOptions start null. Each single-argument constructor sets one field
 * and leaves the rest at those defaults.
 */
public class ListSharedFilesRequest {
	private SearchRequest.DirsOrFiles dirsOrFiles = SearchRequest.DirsOrFiles.both;
	private SearchRequest.DirPosition dirPosition = SearchRequest.DirPosition.any;
	/**
	 * Jackson uses the key "fileFilter" here and "options" for listOptions.
	 */
	@JsonProperty("fileFilter")
	private FileFilter filter;
	private SearchRequest.SortOrder sortOrder;
	@JsonProperty("options")
	private ListOptions listOptions;

	public ListSharedFilesRequest() {
	}

	public ListSharedFilesRequest(FileFilter filter) {
		this.filter = filter;
	}

	/**
	 * Replaces the dirsOrFiles default with whatever is passed, including null; dirPosition can
	 * only be changed through its setter.
	 */
	public ListSharedFilesRequest(FileFilter filter,
								  SearchRequest.SortOrder sortOrder,
								  SearchRequest.DirsOrFiles dirsOrFiles,
								  ListOptions options
	) {
		this.filter = filter;
		this.sortOrder = sortOrder;
		this.dirsOrFiles = dirsOrFiles;
		this.listOptions = options;
	}

	/**
	 * Passing null here also clears the both default.
	 */
	public ListSharedFilesRequest(SearchRequest.DirsOrFiles dirsOrFiles) {
		this.dirsOrFiles = dirsOrFiles;
	}

	public ListSharedFilesRequest(SearchRequest.SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}

	public ListSharedFilesRequest(ListOptions options) {
		this.listOptions = options;
	}

	public SearchRequest.DirPosition getDirPosition() {
		return dirPosition;
	}

	public SearchRequest.DirsOrFiles getDirsOrFiles() {
		return dirsOrFiles;
	}

	public FileFilter getFilter() {
		return filter;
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

	public void setDirsOrFiles(SearchRequest.DirsOrFiles dirsOrFiles) {
		this.dirsOrFiles = dirsOrFiles;
	}

	public void setFilter(FileFilter filter) {
		this.filter = filter;
	}

	public void setListOptions(ListOptions options) {
		this.listOptions = options;
	}

	public void setSortOrder(SearchRequest.SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
