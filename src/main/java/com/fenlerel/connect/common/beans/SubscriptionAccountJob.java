/*
 * Holds a job id with its start and finish dates. All three are wrapper or object types, so they
 * are null after the no-arg constructor, and toString prints them as is.
 */
package com.fenlerel.connect.common.beans;

import java.util.Date;

public class SubscriptionAccountJob {
    private Long id;
    private Date started;
    private Date finished;

    public SubscriptionAccountJob() {
    }

    /**
     * Stores all three values unchecked, so finished may be earlier than started or null.
     */
    public SubscriptionAccountJob(Long id, Date started, Date finished) {
        this.id = id;
        this.started = started;
        this.finished = finished;
    }

    public Date getFinished() {
        return finished;
    }

    public Long getId() {
        return id;
    }

    public Date getStarted() {
        return started;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    @Override
    public String toString() {
        return "SubscriptionAccountJob{" +
                "id=" + id +
                ", started=" + started +
                ", finished=" + finished +
                '}';
    }
}
