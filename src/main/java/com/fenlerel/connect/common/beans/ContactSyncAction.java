/*
 * Describes one contact sync request: an id, a save or remove type and the contact's items.
 * loadIdentificators pulls out the values of primary phone and email items, which are used to
 * identify the contact.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.List;

public class ContactSyncAction {
    private String id;
    private Type type;
    private List<ContactItem> items;

    public ContactSyncAction() {
        // Starts with an empty item list so that callers can add items without a null check.
        items = new ArrayList<>();
    }

    public ContactSyncAction(String email) {
        items = new ArrayList<>();

        // Each comma-separated part becomes a name-type item with a random key, so "a,b" gives two
        // items; id is "1" and type is save.
        String[] split = email.split(",");
        id = "1";
        type = Type.save;
        for (String dummy : split) {
            items.add(new ContactItem(dummy));
        }
    }

    public ContactSyncAction(String id, Type type, String email, String name) {
        this.items = new ArrayList<ContactItem>();

        this.id = id;
        this.type = type;
        // Both items are primary with keys "email" and "name". Only the email item counts as an
        // identificator, because name is not phone or email.
        items.add(new ContactItem("email", email, ContactItemType.email, true));
        items.add(new ContactItem("name", name, ContactItemType.name, true));
    }

    public static List<String> loadIdentificators(ContactSyncAction contact) {
        return loadIdentificators(contact.getItems());
    }

    /**
     * Keeps list order and keeps duplicates; a contact with no primary phone or email returns an
     * empty list.
     */
    public static List<String> loadIdentificators(List<ContactItem> items) {
        List<String> result = new ArrayList<>();
        for (ContactItem item : items) {
            boolean isIdentificator = item.isPrimary() && (item.getType() == ContactItemType.phone ||
                    item.getType() == ContactItemType.email);
            if (isIdentificator) {
                result.add(item.getValue());
            }
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public List<ContactItem> getItems() {
        return items;
    }

    public Type getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<ContactItem> items) {
        this.items = items;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        save, remove
    }
}
