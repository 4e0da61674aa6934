/*
 * One contact search hit, carrying an account profile, a group profile, or both, plus the section
 * it belongs to.
 */
package com.fenlerel.connect.common.beans;

public class ContactSearchResult {
    private AccountProfile account;
    private GroupProfile group;

    private ContactSearchSection section;

    public ContactSearchResult() {
    }

    /**
     * Leaves section null; it has to be set afterwards through setSection.
     */
    public ContactSearchResult(AccountProfile account, GroupProfile group) {
        this.account = account;
        this.group = group;
    }

    public AccountProfile getAccount() {
        return account;
    }

    public GroupProfile getGroup() {
        return group;
    }

    public ContactSearchSection getSection() {
        return section;
    }

    public void setAccount(AccountProfile account) {
        this.account = account;
    }

    public void setGroup(GroupProfile group) {
        this.group = group;
    }

    /**
     * Returns this, so the section can be set while building the result in one expression.
     */
    public ContactSearchResult setSection(ContactSearchSection section) {
        this.section = section;
        return this;
    }

    @Override
    public String toString() {
        // Section is not included in the output.
        return "ContactSearchResult{" +
                "account=" + account +
                ", group=" + group +
                '}';
    }
}
