/*
 * Collects the per-account statuses of one run, together with its started, updated and finished
 * dates and a list of pending strings. loadAdded and loadErrors split the statuses by StatusType.
 * loadAdded returns the account strings of entries marked added. loadErrors returns the StatusType
 * of every other entry. The String constructor fills a fixed sample.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SubscriptionAccountsStatus {
    private Date started;
    /**
     * updated has no getter or setter, so only the String and Date constructors ever set it.
     */
    private Date updated;
    private Date finished;
    /**
     * Both lists start empty and growable, and the Date constructor leaves them that way.
     */
    private List<SubscriptionAccountStatus> statuses = new ArrayList<>();
    private List<String> pending = new ArrayList<>();

    public SubscriptionAccountsStatus() {
    }

    /**
     * Ignores its argument. It adds five statuses with random UUID ids: two added, then one
     * alreadyPartOfThisSub, one alreadyPartOfOtherSub and one tooManyAccounts. It also adds two
     * pending addresses, and leaves finished null. For this data, loadAdded returns the user1 and
     * user2 addresses, and loadErrors returns [alreadyPartOfThisSub, alreadyPartOfOtherSub,
     * tooManyAccounts].
     */
    public SubscriptionAccountsStatus(String x) {
        this.started = new Date();
        this.updated = new Date();
        statuses.add(new SubscriptionAccountStatus(UUID.randomUUID().toString(), "user1@tst.com", "user1", SubscriptionAccountStatus.StatusType.added));
        statuses.add(new SubscriptionAccountStatus(UUID.randomUUID().toString(), "user2@tst.com", "user2", SubscriptionAccountStatus.StatusType.added));
        statuses.add(new SubscriptionAccountStatus(UUID.randomUUID().toString(), "user3@tst.com", "user3", SubscriptionAccountStatus.StatusType.alreadyPartOfThisSub));
        statuses.add(new SubscriptionAccountStatus(UUID.randomUUID().toString(), "user4@tst.com", "user4", SubscriptionAccountStatus.StatusType.alreadyPartOfOtherSub));
        statuses.add(new SubscriptionAccountStatus(UUID.randomUUID().toString(), "user5@tst.com", "user5", SubscriptionAccountStatus.StatusType.tooManyAccounts));
        pending.add("user6@tst.com");
        pending.add("user7@tst.com");
    }

    public SubscriptionAccountsStatus(Date started, Date updated, Date finished) {
        this.started = started;
        this.updated = updated;
        this.finished = finished;
    }

    public Date getFinished() {
        return finished;
    }

    public List<String> getPending() {
        return pending;
    }

    public Date getStarted() {
        return started;
    }

    public List<SubscriptionAccountStatus> getStatuses() {
        return statuses;
    }

    /**
     * Keeps the order of statuses and returns the account field, not accountId. It returns an
     * empty list when nothing is added.
     */
    public List<String> loadAdded() {
        List<String> result = new ArrayList<>();
        for (SubscriptionAccountStatus status : statuses) {
            if (status.getStatusType() == SubscriptionAccountStatus.StatusType.added) {
                result.add(status.getAccount());
            }
        }
        return result;
    }

    /**
     * Collects every statusType other than added, so a null statusType is also included. Only the
     * types are returned, with duplicates kept, so the caller cannot tell which account each one
     * belongs to.
     */
    public List<SubscriptionAccountStatus.StatusType> loadErrors() {
        List<SubscriptionAccountStatus.StatusType> result = new ArrayList<>();
        for (SubscriptionAccountStatus status : statuses) {
            SubscriptionAccountStatus.StatusType statusType = status.getStatusType();
            if (statusType != SubscriptionAccountStatus.StatusType.added) {
                result.add(statusType);
            }
        }
        return result;
    }

    public void setFinished(Date finished) {
        this.finished = finished;
    }

    public void setPending(List<String> pending) {
        this.pending = pending;
    }

    public void setStarted(Date started) {
        this.started = started;
    }

    public void setStatuses(List<SubscriptionAccountStatus> statuses) {
        this.statuses = statuses;
    }
}
