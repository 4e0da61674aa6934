/*
 * Holds the descriptive data of one backed-up file as a mutable bean: its FileId, two content
 * digests, a size in bytes, two string maps of metadata, and creation and modification dates.
 * Values go in only through the no-argument constructor and the setters, and the getters return
 * them unchanged. Every field starts as null, or 0 for size, until it is set.
 */
package com.fenlerel.connect.common.files;

import java.util.Date;
import java.util.Map;

public class BackupFileInfo {

    private FileId fileId;
    private String hash;
    private String md5;
    private long size;
    /**
     * Both map fields keep the caller's map by reference, so a change made through either holder
     * shows up in the other.
     */
    private Map<String, String> fileMetadata;
    private Map<String, String> revisionMetadata;
    private Date created;
    private Date modified;

    public BackupFileInfo() {
    }

    public Date getCreated() {
        return created;
    }

    public FileId getFileId() {
        return fileId;
    }

    public Map<String, String> getFileMetadata() {
        return fileMetadata;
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

    public Map<String, String> getRevisionMetadata() {
        return revisionMetadata;
    }

    public long getSize() {
        return size;
    }

    public void setCreated(final Date created) {
        this.created = created;
    }

    public void setFileId(final FileId fileId) {
        this.fileId = fileId;
    }

    public void setFileMetadata(final Map<String, String> fileMetadata) {
        this.fileMetadata = fileMetadata;
    }

    public void setHash(final String hash) {
        this.hash = hash;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    /**
     * The parameter is spelled differently from the field, but the value is stored in modified.
     */
    public void setModified(final Date modifed) {
        this.modified = modifed;
    }

    public void setRevisionMetadata(final Map<String, String> revisionMetadata) {
        this.revisionMetadata = revisionMetadata;
    }

    public void setSize(final long size) {
        this.size = size;
    }


    @Override
    public String toString() {
        // Prints every field on one line, and the maps and FileId print through their own
        // toString.
        return "BackupFileInfo{" +
                "fileId=" + fileId +
                ", hash='" + hash + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                ", fileMetadata=" + fileMetadata +
                ", revisionMetadata=" + revisionMetadata +
                ", created=" + created +
                ", modified=" + modified +
                '}';
    }
}
