/*
 * Describes a reseller: an id, a name, an email, a creation date and a string metadata map. It
 * also holds a deactivation date, a boxed flag for whether anything references it, and the time
 * and name of the last edit. Objects are built empty, from sample values or from all values at
 * once.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Example;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@Example
public class PartnerResellerProfile {

    private long id;
    private String name;
    private String email;
    private Date created;

    private Date deactivated;
    /**
     * Boxed Boolean, so it has three states: null, true and false. Only the full constructor and
     * the setter ever set it.
     */
    private Boolean hasAnyReferences;
    private Date lastEdit;
    private String editor;

    /**
     * Empty by default. The full constructor and setMeta store the given reference and make no
     * copy.
     */
    private Map<String, String> meta = new HashMap<>();

    public PartnerResellerProfile() {
    }

    /**
     * The parameter named disabled fills the deactivated field.
     */
    public PartnerResellerProfile(long id, String name, String email, Date created, Map<String, String> meta, Date disabled, Boolean hasAnyReferences, Date lastEdit, String editor) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.created = created;
        this.meta = meta;
        this.deactivated = disabled;
        this.hasAnyReferences = hasAnyReferences;
        this.lastEdit = lastEdit;
        this.editor = editor;
    }

    /**
     * Fills sample values with a random non-negative id, the current time and three placeholder
     * meta entries. deactivated, hasAnyReferences, lastEdit and editor stay null.
     */
    public PartnerResellerProfile(String guid) {
        id = (long) (Math.random()*Long.MAX_VALUE);
        name = "Reseller 1";
        email = "email@reseller.example";
        created = new Date();
        meta.put("address", "address");
        meta.put("phone", "phone");
        meta.put("contact", "contact");
    }

    public Date getCreated() {
        return created;
    }

    public Date getDeactivated() {
        return deactivated;
    }

    public String getEditor() {
        return editor;
    }

    public String getEmail() {
        return email;
    }

    public Boolean getHasAnyReferences() {
        return hasAnyReferences;
    }

    public long getId() {
        return id;
    }

    public Date getLastEdit() {
        return lastEdit;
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

    public void setDeactivated(Date deactivated) {
        this.deactivated = deactivated;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasAnyReferences(Boolean hasAnyReferences) {
        this.hasAnyReferences = hasAnyReferences;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastEdit(Date lastEdit) {
        this.lastEdit = lastEdit;
    }

    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prints only id, name, email, created and meta.
     */
    @Override
    public String toString() {
        return "PartnerResellerProfile{"
                + "id=" + id
                + ", name='" + name + '\''
                + ", email='" + email + '\''
                + ", created=" + created
                + ", meta=" + meta
                + '}';
    }
}
