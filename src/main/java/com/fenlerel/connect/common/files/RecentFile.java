/*
 * Holds one entry of a recent-files list: the FileResult it refers to, the owner's AccountProfile,
 * a category string, a date, an optional favorite date, a Type saying whether the file was opened,
 * modified or created, and string metadata. It is a plain mutable bean with no checks, filled
 * through the full constructor or the setters.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.beans.AccountProfile;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecentFile {
    private FileResult result;
    private AccountProfile owner;
    private String category;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setFavorite(Date favorite) {
        this.favorite = favorite;
    }

    private Date date;
    private Date favorite;
    private Type type;
    /**
     * Starts as an empty map for the no-argument constructor, but the full constructor and
     * setMetadata replace it with the given map, so passing null leaves this field null.
     */
    private Map<String, String> metadata = new HashMap<>();

    public RecentFile() {
    }

    /**
     * favorite is not a parameter here and stays null until setFavorite is called.
     */
    public RecentFile(FileResult result, AccountProfile owner, String category, Date date, Type type, Map<String, String> metadata) {
        this.result = result;
        this.owner = owner;
        this.category = category;
        this.date = date;
        this.type = type;
        this.metadata = metadata;
    }

    public String getCategory() {
        return category;
    }

    public Date getDate() {
        return date;
    }

    public Date getFavorite() {
        return favorite;
    }

    public Map<String, String> getMetadata() {
        return metadata;
    }

    public AccountProfile getOwner() {
        return owner;
    }

    public FileResult getResult() {
        return result;
    }

    public Type getType() {
        return type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMetadata(Map<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setOwner(AccountProfile owner) {
        this.owner = owner;
    }

    public void setResult(FileResult result) {
        this.result = result;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {opened, modified, created}
}
