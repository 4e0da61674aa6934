/*
 * Holds one key/value item of account data, with the value kept as a string and the server's
 * update time. convertToMap indexes a list of items by key so that callers can look them up by
 * name.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Example("")
public class AccountData {
    @Description("Data item key. Might be any string")
    private String key;
    @Description("Data item value as string")
    private String value;
    @Description("Server 'updated' timestamp")
    private Date updated;

    public AccountData() {
    }

    /**
     * Derives the value from the key, so "key1" gives "value of key1", and stamps the current
     * time.
     */
    public AccountData(String key) {
        this.key = key;
        this.value = "value of " + key;
        this.updated = new Date();
    }

    public AccountData(String key, String value, Date updated) {
        this.key = key;
        this.value = value;
        this.updated = updated;
    }

    /**
     * Each item's key becomes a map key. When two items share a key, the later one in the list
     * replaces the earlier. A null list throws NullPointerException in the loop.
     */
    public static Map<String, AccountData> convertToMap(List<AccountData> items) {
        Map<String, AccountData> map = new HashMap<>();
        for (AccountData item : items) {
            map.put(item.getKey(), item);
        }
        return map;
    }

    public String getKey() {
        return key;
    }

    public Date getUpdated() {
        return updated;
    }

    public String getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
