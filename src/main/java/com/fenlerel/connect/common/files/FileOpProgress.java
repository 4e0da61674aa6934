/*
 * Records one file operation: an id, a byte count, how many file entries were processed, start and
 * completion dates, an optional API error code with details, and the FileId of the resulting root.
 * The full constructor sets everything except rootResult, which only setRootResult fills. The
 * string constructor fills in fixed numbers and the current time. No constructor or setter checks
 * that completed comes after started or that counts are non-negative.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.io.ApiErrorCode;

import java.util.Date;

public class FileOpProgress {
    /**
     * The primitive fields default to 0 when the no-argument constructor is used.
     */
    private long opId;
    private long bytesTransaction;
    private int numFileEntriesProcessed;

    private ApiErrorCode errorCode;
    private String errorDetails;

    private Date started;
    private Date completed;

    private FileId rootResult;

    public FileOpProgress() {

    }

    public FileOpProgress(long opId, long bytesTransaction, int numFileEntriesProcessed, Date started, Date completed,
                          ApiErrorCode errorCode, String errorDetails) {
        this.opId = opId;
        this.bytesTransaction = bytesTransaction;
        this.numFileEntriesProcessed = numFileEntriesProcessed;
        this.errorCode = errorCode;
        this.started = started;
        this.completed = completed;
        this.errorDetails = errorDetails;
    }

    /**
     * Sets op id and byte count to 123456789 and the entry count to 3, and sets both dates to the
     * current moment. errorCode, errorDetails and rootResult stay null.
     */
    public FileOpProgress(String accountId) {
        this.opId = 123456789;
        this.bytesTransaction = 123456789;
        this.numFileEntriesProcessed = 3;
        this.started = new Date();
        this.completed = new Date();
    }

    public long getBytesTransaction() {
        return bytesTransaction;
    }

    public Date getCompleted() {
        return completed;
    }

    public ApiErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorDetails() {
        return errorDetails;
    }

    public int getNumFileEntriesProcessed() {
        return numFileEntriesProcessed;
    }

    public long getOpId() {
        return opId;
    }

    public FileId getRootResult() {
        return rootResult;
    }

    public Date getStarted() {
        return started;
    }

    public void setBytesTransaction(long bytesTransaction) {
        this.bytesTransaction = bytesTransaction;
    }

    public void setCompleted(Date completed) {
        this.completed = completed;
    }

    public void setErrorCode(ApiErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDetails(String errorDetails) {
        this.errorDetails = errorDetails;
    }

    public void setNumFileEntriesProcessed(int numFileEntriesProcessed) {
        this.numFileEntriesProcessed = numFileEntriesProcessed;
    }

    public void setOpId(long opId) {
        this.opId = opId;
    }

    public void setRootResult(FileId rootResult) {
        this.rootResult = rootResult;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    @Override
    public String toString() {
        // rootResult is left out of this text form.
        return "FileOpProgress{" +
                "opId=" + opId +
                ", bytesTransaction=" + bytesTransaction +
                ", numFileEntriesProcessed=" + numFileEntriesProcessed +
                ", errorCode=" + errorCode +
                ", errorDetails='" + errorDetails + '\'' +
                ", started=" + started +
                ", completed=" + completed +
                '}';
    }
}
