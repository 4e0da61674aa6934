/*
 * Describes a partner account: a numeric id, a name, an email, a creation date and a string
 * metadata map. One constructor fills sample values with a random id, and another copies given
 * values.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Example;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Example
public class PartnerAccountProfile {

    private long id;
    private String name;
    private String email;
    private Date created;
    @Example(
            value = "3"
    )
    private Map<String, String> meta;

    public PartnerAccountProfile() {
        this.meta = new HashMap<>();
    }

    /**
     * Copies the given meta into a fresh HashMap, so later changes to the caller's map do not show
     * here. A null meta makes putAll throw NullPointerException.
     */
    public PartnerAccountProfile(long id, String name, String email, Date created, Map<String, String> meta) {
        this.meta = new HashMap<>();
        this.id = id;
        this.name = name;
        this.email = email;
        this.created = created;
        this.meta.putAll(meta);
    }

    /**
     * Fills sample values. The id is Math.random() scaled by Long.MAX_VALUE and truncated, so it
     * lies between 0 and Long.MAX_VALUE. created is the current time.
     */
    public PartnerAccountProfile(String guid) {
        this.meta = new HashMap<>();
        id = (long) (Math.random()*Long.MAX_VALUE);
        name = "John Smith";
        email = "cto@partner.example";
        created = new Date();
        meta.put("city", "Sofia");
        meta.put("phone", "+555-000-111");
    }

    public Date getCreated() {
        return created;
    }

    public String getEmail() {
        return email;
    }

    public long getId() {
        return id;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public String getName() {
        return name;
    }
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Unlike the full constructor, this stores the given map itself rather than a copy.
     */
    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PartnerAccountProfile{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", email='" + email + '\''
                + ", created=" + created
                + ", meta=" + meta
                + '}';
    }

}
