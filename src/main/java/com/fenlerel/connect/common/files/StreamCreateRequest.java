/*
 * Describes the creation of a data stream for either a file's content or a revision's thumbnail,
 * chosen by the DataType field. File requests give a parent folder, name, content type and options
 * such as the deduplicate strategy and a forced modification date; thumbnail requests instead name
 * an existing file id and revision. The static factories fill the matching fields for each case,
 * and three separate string maps hold file, revision and recent metadata.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.api.Files;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StreamCreateRequest {
    /**
     * The factories pair file with parent and name, and thumb with id and revision.
     */
    private DataType type;

    private FileId id;
    private String revision;
    private String publicShareAccess;
    private String contentType;
    /**
     * Boxed, so it stays null when no size is given.
     */
    private Long fileSize;

    private FileId parent;
    private String name;
    private String description;
    private Files.DeduplicateStrategy strategy;
    private boolean allowIdxRename;

    /**
     * Defaults to false; only setResetSharing changes it, and none of the factories call it.
     */
    private boolean resetSharing = false;

    /**
     * All three maps start empty so callers can add entries without a null check, but their
     * setters replace the map outright and accept null.
     */
    private Map<String, String> fileMetadata = new HashMap<>();
    private Map<String, String> revisionMetadata = new HashMap<>();
    private Map<String, String> recentMetadata = new HashMap<>();
    private Date forceModified;
    /**
     * Boxed Boolean, so it has three states: null when never set, or true or false.
     */
    private Boolean revsGen;

    public StreamCreateRequest() {
    }

    public StreamCreateRequest(String v) {
    }

    /**
     * The shorter forFile overloads pass null for the public share access and then for the forced
     * modification date, so every forFile call ends in the six-argument version.
     */
    public static StreamCreateRequest forFile(FileId folderId, String name, String type, String description) {
        return forFile(folderId, name, type, description, null);
    }

    public static StreamCreateRequest forFile(FileId folderId, String name, String type, String description, String publicShareAccess) {
        return forFile(folderId, name, type, description, publicShareAccess, null);
    }

    /**
     * Sets type to file and copies the arguments; id, revision, strategy and fileSize stay null
     * and allowIdxRename stays false.
     */
    public static StreamCreateRequest forFile(FileId folderId, String name, String type, String description, String publicShareAccess, Date forceModified) {
        StreamCreateRequest p = new StreamCreateRequest();
        p.setType(DataType.file);
        p.setParent(folderId);
        p.setName(name);
        p.setContentType(type);
        p.setDescription(description);
        p.setPublicShareAccess(publicShareAccess);
        p.setForceModified(forceModified);
        return p;
    }

    /**
     * Targets an existing file's revision, so parent and name stay null.
     */
    public static StreamCreateRequest forThumb(FileId id, String revision, String contentType) {
        StreamCreateRequest p = new StreamCreateRequest();
        p.setType(DataType.thumb);
        p.setId(id);
        p.setRevision(revision);
        p.setContentType(contentType);
        return p;
    }

    /**
     * Unlike forFile, this sets the deduplicate strategy, fixes the content type to text/plain and
     * turns allowIdxRename off explicitly; description and publicShareAccess stay null.
     */
    public static StreamCreateRequest forTxtFile(FileId dir, String name, Files.DeduplicateStrategy strategy) {
        StreamCreateRequest p = new StreamCreateRequest();
        p.setParent(dir);
        p.setName(name);
        p.setContentType("text/plain");
        p.setAllowIdxRename(false);
        p.setStrategy(strategy);
        p.setType(DataType.file);
        return p;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getFileMetadata() {
        return fileMetadata;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public Date getForceModified() {
        return forceModified;
    }

    public FileId getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public FileId getParent() {
        return parent;
    }

    public String getPublicShareAccess() {
        return publicShareAccess;
    }

    public Map<String, String> getRecentMetadata() {
        return recentMetadata;
    }

    public String getRevision() {
        return revision;
    }

    public Map<String, String> getRevisionMetadata() {
        return revisionMetadata;
    }

    public Boolean getRevsGen() {
        return revsGen;
    }

    public Files.DeduplicateStrategy getStrategy() {
        return strategy;
    }

    public DataType getType() {
        return type;
    }

    public boolean isAllowIdxRename() {
        return allowIdxRename;
    }

    public boolean isResetSharing() {
        return resetSharing;
    }

    public void setAllowIdxRename(boolean allowIdxRename) {
        this.allowIdxRename = allowIdxRename;
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileMetadata(Map<String, String> fileMetadata) {
        this.fileMetadata = fileMetadata;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public void setForceModified(Date forceModified) {
        this.forceModified = forceModified;
    }

    public void setId(FileId id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(FileId parent) {
        this.parent = parent;
    }

    public void setPublicShareAccess(String publicShareAccess) {
        this.publicShareAccess = publicShareAccess;
    }

    public void setRecentMetadata(Map<String, String> recentMetadata) {
        this.recentMetadata = recentMetadata;
    }

    public void setResetSharing(boolean resetSharing) {
        this.resetSharing = resetSharing;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public void setRevisionMetadata(Map<String, String> revisionMetadata) {
        this.revisionMetadata = revisionMetadata;
    }

    public void setRevsGen(Boolean revsGen) {
        this.revsGen = revsGen;
    }

    public void setStrategy(Files.DeduplicateStrategy strategy) {
        this.strategy = strategy;
    }

    public void setType(DataType type) {
        this.type = type;
    }
}
