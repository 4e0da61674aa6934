/*
 * Bundles a job id, a public share link string and a destination FileId, set through the
 * three-argument constructor or the setters.
 */
package com.fenlerel.connect.common.files;

public class CopyJobAndSharedLink {

    private FileId destination;

    /**
     * Boxed Long, so an unset job id is null rather than 0.
     */
    private Long jobId;
    private String publicShareLink;


    public CopyJobAndSharedLink() {
    }

    /**
     * The argument order here (job, link, destination) differs from the field order, and callers
     * must follow this order.
     */
    public CopyJobAndSharedLink(Long jobId, String publicShareLink, FileId destination) {
        this.jobId = jobId;
        this.publicShareLink = publicShareLink;
        this.destination = destination;
    }


    public FileId getDestination() {
        return destination;
    }

    public Long getJobId() {
        return jobId;
    }

    public String getPublicShareLink() {
        return publicShareLink;
    }

    public void setDestination(FileId destination) {
        this.destination = destination;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public void setPublicShareLink(String publicShareLink) {
        this.publicShareLink = publicShareLink;
    }
}
