/*
 * Describes one stored revision of a file: its id, creation and modification dates, creator, size,
 * two hash strings, content type, thumbnail flag, an optional index and a RevisionMetadata naming
 * the account and device behind it. Besides the empty and full constructors, a one-argument
 * constructor fills a fixed sample revision. Fields are plain mutable state with no checks.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.util.SizeUnit;

import java.util.Date;
import java.util.UUID;

public class Revision {
    private String id;
    private Date created;
    private String creator;
    /**
     * Primitive long, so it reads 0 rather than null when never set.
     */
    private long size;
    private String hash;
    private String md5;
    private String contentType;
    private boolean hasThumb;
    /**
     * Boxed Integer so an absent index stays null, unlike size and hasThumb, which default to 0
     * and false.
     */
    private Integer idx;
    private Date modified;
    private RevisionMetadata metadata;

    public Revision() {
    }

    /**
     * Builds a sample revision: a fresh random UUID as id, the current time as created, a fixed
     * creator and content type, no thumbnail, and a size of one mb converted to bytes by SizeUnit;
     * hash, md5, idx, modified and metadata stay null.
     */
    public Revision(String name) {
        id = UUID.randomUUID().toString();
        created = new Date();
        creator = "user@test.com";
        size = SizeUnit.mb.toBytes(1);
        contentType = "image/jpg";
        hasThumb = false;
    }

    public Revision(String id, Date created, String creator, long size, String hash, String md5, String contentType, boolean hasThumb, Integer idx, Date modified, RevisionMetadata metadata) {
        this.id = id;
        this.created = created;
        this.creator = creator;
        this.size = size;
        this.hash = hash;
        this.md5 = md5;
        this.contentType = contentType;
        this.hasThumb = hasThumb;
        this.idx = idx;
        this.modified = modified;
        this.metadata = metadata;
    }

    public String getContentType() {
        return contentType;
    }

    public Date getCreated() {
        return created;
    }

    public String getCreator() {
        return creator;
    }

    public String getHash() {
        return hash;
    }

    public String getId() {
        return id;
    }

    public Integer getIdx() {
        return idx;
    }

    public String getMd5() {
        return md5;
    }

    public RevisionMetadata getMetadata() {
        return metadata;
    }

    public Date getModified() {
        return modified;
    }

    public long getSize() {
        return size;
    }

    public boolean isHasThumb() {
        return hasThumb;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setHasThumb(boolean hasThumb) {
        this.hasThumb = hasThumb;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdx(Integer idx) {
        this.idx = idx;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMetadata(RevisionMetadata metadata) {
        this.metadata = metadata;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // The output lists every field except hash and md5.
        return "Revision{" +
            "id='" + id + '\'' +
            ", created=" + created +
            ", creator='" + creator + '\'' +
            ", size=" + size +
            ", contentType='" + contentType + '\'' +
            ", hasThumb=" + hasThumb +
            ", idx=" + idx +
            ", modified=" + modified +
            ", metadata=" + metadata +
            '}';
    }
}
