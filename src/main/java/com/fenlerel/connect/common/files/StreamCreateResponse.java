/*
 * Holds the result of creating a stream: the file id and revision id, a chunk size, a url and a
 * method string, a pending file id, a public share link and a flag saying whether the head
 * changed. Apart from the defaultChunkSize constant and a one-argument constructor that builds a
 * sample response, it is a plain mutable bean.
 */
package com.fenlerel.connect.common.files;

import java.util.UUID;

public class StreamCreateResponse {
    /**
     * 4194304 equals 4 × 1024 × 1024.
     */
    public static final long defaultChunkSize = 4194304L;

    private boolean headChanged;

    private FileId id;
    private String revisionId;

    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long chunk;
    private String url;
    private String method;
    private FileId pendingFileId;

    private String publicShareLink;

    public StreamCreateResponse() {
    }

    public StreamCreateResponse(FileId id, String revisionId, long chunk, String url, String method, FileId pendingFileId, boolean headChanged) {
        this.id = id;
        this.revisionId = revisionId;
        this.chunk = chunk;
        this.url = url;
        this.method = method;
        this.pendingFileId = pendingFileId;
        this.headChanged = headChanged;
    }

    /**
     * Uses the same string for id and pendingFileId, a random UUID as the revision id, and a chunk
     * of 1024 rather than defaultChunkSize; url, method and publicShareLink stay null and
     * headChanged stays false.
     */
    public StreamCreateResponse(String id) {
        this.id = new FileId(id);
        revisionId = UUID.randomUUID().toString();
        chunk = 1024;
        this.pendingFileId = new FileId(id);
    }

    public long getChunk() {
        return chunk;
    }

    public FileId getId() {
        return id;
    }

    public String getMethod() {
        return method;
    }

    public FileId getPendingFileId() {
        return pendingFileId;
    }

    public String getPublicShareLink() {
        return publicShareLink;
    }

    public String getRevisionId() {
        return revisionId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHeadChanged() {
        return headChanged;
    }

    public void setChunk(long chunk) {
        this.chunk = chunk;
    }

    public void setHeadChanged(boolean headChanged) {
        this.headChanged = headChanged;
    }

    public void setId(FileId id) {
        this.id = id;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setPendingFileId(FileId pendingFileId) {
        this.pendingFileId = pendingFileId;
    }

    public void setPublicShareLink(String publicShareLink) {
        this.publicShareLink = publicShareLink;
    }

    public void setRevisionId(String revisionId) {
        this.revisionId = revisionId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
