/*
 * Records the result for one account: its identifiers, name, email and phone, when it was added,
 * its role, a master flag, the StatusType outcome, when the result was made, and a device list.
 * The nine-argument constructor fills everything and stamps processed with the current time. The
 * four-argument one delegates to it with nulls and false. The nested StatusType enum lists the
 * possible outcomes.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.api.Subscriptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubscriptionAccountStatus {
    private String account;
    private String accountId;
    private String name;
    private String accountName;
    private String accountEmail;
    private String accountPhone;
    private Date added;
    private StatusType statusType;
    private UserRole role;
    /**
     * A primitive boolean, so it defaults to false. It is paired with the isMaster getter and
     * setMaster setter.
     */
    private boolean isMaster;
    private Date processed;
    /**
     * No constructor assigns devices, so it is always an empty ArrayList until setDevices replaces
     * it.
     */
    private List<Subscriptions.AccountDevice> devices = new ArrayList<>();

    /**
     * Leaves processed null, unlike the other two constructors.
     */
    public SubscriptionAccountStatus() {
    }

    /**
     * Passes accountId and account through in the same order to the nine-argument constructor.
     * Email, phone, added and role become null, and isMaster becomes false.
     */
    public SubscriptionAccountStatus(String accountId, String account, String name, StatusType statusType) {
        this(accountId, account, name, null, null, null, null, false, statusType);
    }

    /**
     * name is copied into both name and accountName, so they start equal but change independently
     * through their setters. processed is set to the moment of construction.
     */
    public SubscriptionAccountStatus(String accountId, String account, String name, String accountEmail, String accountPhone, Date added, UserRole role, boolean isMaster, StatusType statusType) {
        this.accountId = accountId;
        this.account = account;
        this.name = name;
        this.accountName = name;
        this.accountEmail = accountEmail;
        this.accountPhone = accountPhone;
        this.added = added;
        this.statusType = statusType;
        this.role = role;
        this.isMaster = isMaster;
        this.processed = new Date();
    }

    public String getAccount() {
        return account;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public Date getAdded() {
        return added;
    }

    public List<Subscriptions.AccountDevice> getDevices() {
        return devices;
    }

    public String getName() {
        return name;
    }

    public Date getProcessed() {
        return processed;
    }

    public UserRole getRole() {
        return role;
    }

    public StatusType getStatusType() {
        return statusType;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public void setAdded(Date added) {
        this.added = added;
    }

    public void setDevices(List<Subscriptions.AccountDevice> devices) {
        this.devices = devices;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProcessed(Date processed) {
        this.processed = processed;
    }

    public void setRole(UserRole role) {
        this.role = role;
    }

    public void setStatusType(StatusType statusType) {
        this.statusType = statusType;
    }

    /**
     * Outcome of processing one account. added is the only value that the batch status class
     * treats as success.
     */
    public enum StatusType {
        added,
        tooManyAccounts,
        alreadyPartOfThisSub,
        alreadyPartOfOtherSub,
        error,
    }
}
