/*
 * Extends FileId with file attributes: a directory flag, size, two digests, content type, three
 * timestamps, two access strings and public-sharing state. The string constructor builds the base
 * id through FileId(String), which gives the suffixed account and a random key, and then sets a
 * fixed content type. isDir is overridden to return only the stored flag and ignores FileId's
 * name-based test.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.beans.ShareAccess;

import java.util.Date;

public class FileInfo extends FileId {
    /**
     * Fixed serial id, and changing it breaks reading FileInfo streams written earlier.
     */
    private static final long serialVersionUID = -1026777296098643679L;

    private boolean isDir;
    private long size;
    private String hash;
    private String md5;
    private String contentType;
    private Date created;
    private Date modified;
    private Date writeOpTimestamp;
    private String accessParent;
    private String accessOwn;
    private boolean publiclyShared;
    private ShareAccess publicAccess;

    public FileInfo() {
        super();
    }

    public FileInfo(String account) {
        super(account);
        contentType = "image/jpg";
    }

    /**
     * Converts the write-op timestamp to epoch milliseconds, or returns -1 when it is unset. For
     * example, a Date one second after the epoch gives 1000. A null fileInfo throws
     * NullPointerException.
     */
    public static Long getWriteOpTimestampMillis(FileInfo fileInfo) {
        Long writeOpTs = -1L;

        if (fileInfo.getWriteOpTimestamp() != null) {
            writeOpTs = fileInfo.getWriteOpTimestamp().getTime();
        }

        return writeOpTs;
    }

    public String getAccessOwn() {
        return accessOwn;
    }

    public String getAccessParent() {
        return accessParent;
    }

    public String getContentType() {
        return contentType;
    }

    public Date getCreated() {
        return created;
    }

    public String getHash() {
        return hash;
    }

    public String getMd5() {
        return md5;
    }

    public Date getModified() {
        return modified;
    }

    public ShareAccess getPublicAccess() {
        return publicAccess;
    }

    public long getSize() {
        return size;
    }

    public Date getWriteOpTimestamp() {
        return writeOpTimestamp;
    }

    @Override
    public boolean isDir() {
        // Returns only the flag set by setDir, so a FileInfo named "x/" still reports false until
        // setDir(true) is called.
        return isDir;
    }

    public boolean isPubliclyShared() {
        return publiclyShared;
    }

    /**
     * Stores its accessWrite argument into accessOwn; likewise setAccessParent stores its
     * accessRead argument into accessParent.
     */
    public void setAccessOwn(String accessWrite) {
        this.accessOwn = accessWrite;
    }

    public void setAccessParent(String accessRead) {
        this.accessParent = accessRead;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setPublicAccess(ShareAccess shareAccess) {
        this.publicAccess = shareAccess;
    }

    public void setPubliclyShared(boolean publiclyShared) {
        this.publiclyShared = publiclyShared;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setWriteOpTimestamp(Date writeOpTimestamp) {
        this.writeOpTimestamp = writeOpTimestamp;
    }
}
