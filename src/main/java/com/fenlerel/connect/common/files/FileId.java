/*
 * Identifies a file or folder by account and key. An optional parent link and name form a chain up
 * toward the top. The static factories build top-level ids by storing a reserved key, or null for
 * the root, and isRoot, isBin and isDir read that key and the name back. Equality and hashing use
 * only account and the raw key, so two ids with different parents or names are equal when account
 * and key match.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.io.Example;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

@Example("")
public class FileId implements Serializable {
    private static final long serialVersionUID = -8001116882327303951L;

    public static final String LAST_BACKUP_TS = "LAST_BACKUP_TS";
    public static final String BACKUPS = "BA__CK__UPS";
    public static final String RECYCLED = "RECYCLED";
    public static final String LOCALPATH = "localPath";

    private String account;
    private String key;
    private FileId parent;
    private String name;

    public FileId() {
        super();
    }

    /**
     * Appends a fixed domain suffix to account and draws a fresh random UUID as the key, so two
     * ids built this way from the same account will not compare equal in practice.
     */
    public FileId(String account) {
        super();
        this.account = account + "@test.com";
        this.key = UUID.randomUUID().toString();
        this.parent = null;
        this.name = null;
    }

    public FileId(String account, String key) {
        super();
        this.account = account;
        this.key = key;
    }

    public FileId(String account, String key, FileId parent, String name) {
        this(account, key);
        this.parent = parent;
        this.name = name;
    }

    public static FileId allDeviceBackupsRoot(String account) {
        return new FileId(account, BACKUPS, null, null);
    }

    public static FileId bin(String account) {
        return new FileId(account, RECYCLED, null, null);
    }

    public static FileId root(String account) {
        return new FileId(account, null, null, null);
    }

    /**
     * Recurses through the parent chain. A parentless id yields its name, or "root/" when the name
     * is null, and each child appends its own name. For example, a root, a child "docs/" and a
     * grandchild "a.txt" give "root/docs/a.txt".
     */
    public String buildVisiblePath() {
        if (getParent() == null) {
            // "root/"
            return name != null ? name : "root" + "/";
        } else {
            return getParent().buildVisiblePath() + name;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FileId) {
            FileId fid = (FileId) obj;
            // An id with a null account equals nothing, itself included.
            if (account == null || fid.account == null) {
                return false;
            }

            if (!account.equals(fid.account)) {
                return false;
            }

            // Keys are compared as stored, so a null key and an empty key do not match, even
            // though getKey reports both as null.
            if (key == null && fid.key == null)
                return true;
            else if (key != null && key.equals(fid.key))
                return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal ids get equal hash codes.
        return Objects.hash(account, key);
    }

    public String getAccount() {
        return account;
    }

    public String getKey() {
        return "".equals(key) ? null : key;
    }

    public String getName() {
        return name;
    }

    public FileId getParent() {
        return parent;
    }

    public boolean isBin() {
        return key != null && RECYCLED.equals(key);
    }

    public boolean isDir() {
        // For a non-root id, only a name ending in "/" marks a folder, and FileInfo overrides this
        // check with a stored flag.
        return isRoot() || name != null && name.endsWith("/");
    }

    public boolean isRoot() {
        return parent == null && (key == null || key.equals(""));
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(FileId parent) {
        this.parent = parent;
    }

    @Override
    public String toString() {
        // Prints the parent through its own toString, so the output nests the whole parent chain.
        return "FileId{" +
                "account='" + account + '\'' +
                ", key='" + key + '\'' +
                ", parent=" + parent +
                ", name='" + name + '\'' +
                '}';
    }
}
