/*
 * Extends FileInfo with an original parent, a file-metadata map, a deletion date, users, a
 * description, a nested ShareInfo, a head revision, a shared date, a revision count, a
 * revision-metadata map and a thumbnail flag. The static root builds a folder result for an
 * account: its empty key makes isRoot true, and its stored dir flag is set, because FileInfo.isDir
 * reads only that flag. The collections start empty, but the setters accept any reference, null
 * included.
 */
package com.fenlerel.connect.common.files;

import com.fenlerel.connect.common.io.Example;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Example("")
public class FileResult extends FileInfo {
    private static final long serialVersionUID = -4767974343602022414L;

    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_NAME = "name";

    /**
     * Groups a shared flag, an inherited-share flag and a public link string, and is serializable
     * on its own with its own serial id.
     */
    public static class ShareInfo implements Serializable {
        private static final long serialVersionUID = -339057664010645731L;

        private boolean isShared;
        private boolean isShareInherited;
        private String publicShareLink;

        public ShareInfo() {
        }

        public ShareInfo(boolean isShared, boolean isShareInherited, String publicShareLink) {
            this.isShared = isShared;
            this.isShareInherited = isShareInherited;
            this.publicShareLink = publicShareLink;
        }

        public String getPublicShareLink() {
            return publicShareLink;
        }

        public boolean isShareInherited() {
            return isShareInherited;
        }

        public boolean isShared() {
            return isShared;
        }

        public void setPublicShareLink(String publicShareLink) {
            this.publicShareLink = publicShareLink;
        }

        public void setShareInherited(boolean isShareInherited) {
            this.isShareInherited = isShareInherited;
        }

        public void setShared(boolean isShared) {
            this.isShared = isShared;
        }

        @Override
        public String toString() {
            return "ShareInfo{" +
                    "isShared=" + isShared +
                    ", isShareInherited=" + isShareInherited +
                    ", publicShareLink='" + publicShareLink + '\'' +
                    '}';
        }
    }
    /**
     * A FileId kept apart from the inherited parent link, and nothing here keeps the two in step.
     */
    private FileId originalParent;
    private Map<String, String> fileMetadata = new HashMap<>();
    private Date deleted;
    private List<User> users = new ArrayList<>();
    private String description;
    private ShareInfo shareInfo;
    private String headRevision;
    private Date dateShared;
    /**
     * A primitive int, so an unset revision count reads as 0.
     */
    private int numRevisions;
    private Map<String, String> revisionMetadata = new HashMap<>();

    private boolean hasThumbnail;

    public FileResult() {
        super();
    }

    /**
     * Delegates to FileInfo(String), giving a suffixed account, a random key and a fixed content
     * type. The collection fields are initialised after that call returns.
     */
    public FileResult(String account) {
        super(account);
    }

    /**
     * Uses the empty constructor and then setters, so parent stays null, and with the empty key
     * this makes isRoot true while getKey reports null. FileId.root stores a null key instead, so
     * for one account the two roots are not equal under FileId.equals. Both access strings are set
     * to "write".
     */
    public static FileResult root(String account) {
        FileResult fileResult = new FileResult();
        fileResult.setAccount(account);
        fileResult.setDir(true);
        fileResult.setKey("");
        fileResult.setAccessOwn("write");
        fileResult.setAccessParent("write");
        return fileResult;
    }

    public Date getDateShared() {
        return dateShared;
    }

    public Date getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public Map<String, String> getFileMetadata() {
        return fileMetadata;
    }

    public String getHeadRevision() {
        return headRevision;
    }

    public int getNumRevisions() {
        return numRevisions;
    }

    public FileId getOriginalParent() {
        return originalParent;
    }

    public Map<String, String> getRevisionMetadata() {
        return revisionMetadata;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public List<User> getUsers() {
        return users;
    }

    public boolean isHasThumbnail() {
        return hasThumbnail;
    }

    public void setDateShared(Date dateShared) {
        this.dateShared = dateShared;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileMetadata(Map<String, String> fileMetadata) {
        this.fileMetadata = fileMetadata;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public void setHeadRevision(String headRevision) {
        this.headRevision = headRevision;
    }

    public void setNumRevisions(int numRevisions) {
        this.numRevisions = numRevisions;
    }

    public void setOriginalParent(FileId originalParent) {
        this.originalParent = originalParent;
    }

    public void setRevisionMetadata(Map<String, String> revisionMetadata) {
        this.revisionMetadata = revisionMetadata;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Keeps the caller's list by reference, and getUsers then returns that same list.
     */
    public void setUsers(List<User> users) {
        this.users = users;
    }

}
