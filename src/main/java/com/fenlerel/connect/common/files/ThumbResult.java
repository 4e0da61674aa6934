/*
 * Adds a thumbnail status of ok, pending or error to the url and revision held by
 * Files.UrlAndRevision.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.api.Files;

public class ThumbResult extends Files.UrlAndRevision {
    private ThumbStatus status;

    public ThumbResult() {
    }

    public ThumbResult(String url, String revision, ThumbStatus status) {
        super(url, revision);
        this.status = status;
    }

    public ThumbStatus getStatus() {
        return status;
    }

    public void setStatus(ThumbStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Reads url and revision through the inherited getters, since this class declares only the
        // status field.
        return "ThumbResult{" +
            "url='" + getUrl() + '\'' +
            ", revision='" + getRevision() + '\'' +
            ", status=" + getStatus() +
            '}';
    }

    public enum ThumbStatus {ok, pending, error}
}
