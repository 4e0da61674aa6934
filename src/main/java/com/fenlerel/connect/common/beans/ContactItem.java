/*
 * Represents one field of a contact, such as an email, phone, picture or name, with its key, its
 * value and a primary flag. Equality and hashing use all four fields and treat nulls as values.
 * find looks up a value by key in a list, and checkIfIsIdentificator marks the items that identify
 * a contact.
 */
package com.fenlerel.connect.common.beans;

import java.util.List;
import java.util.UUID;

public class ContactItem {
    private String key;
    private String value;
    private boolean primary;
    private ContactItemType type;

    public ContactItem() {
    }

    /**
     * Gives a random UUID key, uses the argument as the value and the name type, and leaves
     * primary false.
     */
    public ContactItem(String dummy) {
        this.key = UUID.randomUUID().toString();
        this.value = dummy;
        this.type = ContactItemType.name;
    }

    public ContactItem(String key, String value, ContactItemType type, boolean primary) {
        this.key = key;
        this.value = value;
        this.type = type;
        this.primary = primary;
    }

    /**
     * @return True - this contact item can be used to identify the contact.
     */
    public boolean checkIfIsIdentificator() {
        // The same test used by ContactSyncAction.loadIdentificators: only primary phone or email
        // items qualify, so a non-primary email does not.
        return isPrimary() && (getType() == ContactItemType.phone || getType() == ContactItemType.email);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactItem that = (ContactItem) o;

        if (primary != that.primary) return false;
        // Null-safe comparison: two null keys are equal, and a null key never equals a non-null
        // one; value below follows the same rule.
        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        if (type != that.type) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    public String getKey() {
        return key;
    }

    public ContactItemType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        // Mixes the same four fields as equals with the usual 31 multiplier, so equal items get
        // equal hash codes.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (primary ? 1 : 0);
        return result;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public void setType(ContactItemType type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Search item with given key in given list. If found returns the value.
     */
    public static String find(List<ContactItem> items, String key) {
        // A null list returns null, the same as a list with no match.
        if (items == null) return null;
        for (ContactItem item : items) {
            // Returns the first match; an item with a null key makes this throw
            // NullPointerException.
            if (item.getKey().equals(key)) {
                return item.getValue();
            }
        }
        return null;
    }
}
