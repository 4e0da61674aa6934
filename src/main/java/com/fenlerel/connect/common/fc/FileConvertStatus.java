/*
 * Snapshot of a conversion job: its id, lifecycle status, error, start and finish times, and
 * chosen engine. It also holds an upload URL for the source and the results, either as per-file
 * download URLs and file ids or as a single zip URL and id. numResultFiles counts the results. The
 * two-argument constructor builds a failure snapshot directly; the full constructor covers the
 * rest, and setters fill the remaining fields.
 */
package com.fenlerel.connect.common.fc;

import com.fenlerel.connect.common.files.FileId;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileConvertStatus {
	private String id;
	private FileConvertStatusType status;
	private FileConvertErrorType error;
	private String errorDetails;
	private Date started;
	private Date finished;
	private String engine;
	private String uploadUrl;
	private List<String> downloadUrls;
	private List<FileId> fileIds;
	/**
	 * These two start non-null and empty. downloadUrls and fileIds have no initializer, so they
	 * stay null unless given.
	 */
	private List<String> supportedEngines = new ArrayList<>();
	private Map<String, String> failovers = new HashMap<>();
	private String zipDownloadUrl;
	private FileId zipFileId;
	/**
	 * Public, so it can be changed directly as well as through its getter and setter.
	 */
	public int numResultFiles;

	public FileConvertStatus() {
	}

	/**
	 * Creates an error snapshot with no id. started and finished are two separate new Date()
	 * calls, so they can differ by a millisecond.
	 */
	public FileConvertStatus(FileConvertErrorType error, String errorDetails) {
		this(null, FileConvertStatusType.error, error, errorDetails, new Date(), new Date(), null, null, null, null);
	}

	/**
	 * Leaves supportedEngines, failovers, the zip fields and numResultFiles at their defaults.
	 */
	public FileConvertStatus(String id, FileConvertStatusType status, FileConvertErrorType error, String errorDetails, Date started, Date finished, String uploadUrl, List<String> downloadUrls, List<FileId> fileIds, String engine) {
		this.id = id;
		this.status = status;
		this.error = error;
		this.errorDetails = errorDetails;
		this.started = started;
		this.finished = finished;
		this.uploadUrl = uploadUrl;
		this.downloadUrls = downloadUrls;
		this.fileIds = fileIds;
		this.engine = engine;
	}


	public List<String> getDownloadUrls() {
		return downloadUrls;
	}

	public String getEngine() {
		return engine;
	}

	public FileConvertErrorType getError() {
		return error;
	}

	public String getErrorDetails() {
		return errorDetails;
	}

	public Map<String, String> getFailovers() {
		return failovers;
	}

	public List<FileId> getFileIds() {
		return fileIds;
	}

	public Date getFinished() {
		return finished;
	}

	public String getId() {
		return id;
	}

	public int getNumResultFiles() {
		return numResultFiles;
	}

	public Date getStarted() {
		return started;
	}

	public FileConvertStatusType getStatus() {
		return status;
	}

	public List<String> getSupportedEngines() {
		return supportedEngines;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public String getZipDownloadUrl() {
		return zipDownloadUrl;
	}

	public FileId getZipFileId() {
		return zipFileId;
	}

	public void setDownloadUrls(List<String> downloadUrls) {
		this.downloadUrls = downloadUrls;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public void setError(FileConvertErrorType error) {
		this.error = error;
	}

	public void setErrorDetails(String errorDetails) {
		this.errorDetails = errorDetails;
	}

	public void setFailovers(Map<String, String> failovers) {
		this.failovers = failovers;
	}

	public void setFileIds(List<FileId> fileIds) {
		this.fileIds = fileIds;
	}

	public void setFinished(Date finished) {
		this.finished = finished;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNumResultFiles(int numResultFiles) {
		this.numResultFiles = numResultFiles;
	}

	public void setStarted(Date started) {
		this.started = started;
	}

	public void setStatus(FileConvertStatusType status) {
		this.status = status;
	}

	public void setSupportedEngines(List<String> supportedEngines) {
		this.supportedEngines = supportedEngines;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setZipDownloadUrl(String zipDownloadUrl) {
		this.zipDownloadUrl = zipDownloadUrl;
	}

	public void setZipFileId(FileId zipFileId) {
		this.zipFileId = zipFileId;
	}

	/**
	 * Covers every field except supportedEngines.
	 */
	@Override
	public String toString() {
		return "FileConvertStatus{" +
				"id='" + id + '\'' +
				", status=" + status +
				", error=" + error +
				", errorDetails='" + errorDetails + '\'' +
				", started=" + started +
				", finished=" + finished +
				", engine='" + engine + '\'' +
				", uploadUrl='" + uploadUrl + '\'' +
				", downloadUrls=" + downloadUrls +
				", fileIds=" + fileIds +
				", zipDownloadUrl='" + zipDownloadUrl + '\'' +
				", zipFileId=" + zipFileId +
				", numResultFiles=" + numResultFiles +
				", failovers=" + failovers +
				'}';
	}
}
