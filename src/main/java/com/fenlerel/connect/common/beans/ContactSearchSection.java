/*
 * Orders the sections of a contact search result. first and next walk them in declaration order:
 * groups, business, contacts, other, and then null after other.
 */
package com.fenlerel.connect.common.beans;

public enum ContactSearchSection {
    groups, business, contacts, other;

    public static ContactSearchSection first() {
        return ContactSearchSection.values()[0];
    }

    /**
     * True only for the final constant, which is other in the current order.
     */
    public boolean last() {
        return ordinal() == ContactSearchSection.values().length - 1;
    }

    public ContactSearchSection next() {
        if (last())
            return null;

        return ContactSearchSection.values()[ordinal() + 1];
    }
}
