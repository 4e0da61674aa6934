/*
 * Pairs a FileResult with a public share link string. Both are plain mutable fields: the
 * two-argument constructor or the setters fill them, and the empty constructor leaves them null.
 */
package com.fenlerel.connect.common.files;

public class CopyNowAndSharedLink {
    private FileResult fileResult;
    private String publicShareLink;

    public CopyNowAndSharedLink() {
    }

    public CopyNowAndSharedLink(FileResult fileResult, String publicShareLink) {
        this.fileResult = fileResult;
        this.publicShareLink = publicShareLink;
    }

    public FileResult getFileResult() {
        return fileResult;
    }

    public String getPublicShareLink() {
        return publicShareLink;
    }

    public void setFileResult(FileResult fileResult) {
        this.fileResult = fileResult;
    }

    public void setPublicShareLink(String publicShareLink) {
        this.publicShareLink = publicShareLink;
    }
}
