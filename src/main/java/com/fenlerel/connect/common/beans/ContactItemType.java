/*
 * Lists the kinds of contact item. isSearchable is true for email, phone and name, and false for
 * picture and other.
 */
package com.fenlerel.connect.common.beans;

public enum ContactItemType {
    email, phone, picture, name, other;

    public boolean isSearchable() {
        return this == email || this == phone || this == name;
    }
}
