package com.fenlerel.connect.common.beans;

/** id, name and e-mail of a partner's account */
public class PartnerAccountId {

    private long id;
    private String name;
    private String email;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
