/*
 * Declares the user-authorised remote commands of the files-sync API on the connect server, along
 * with the mutable request beans they take. Each method is bound to a command name, and all
 * methods except getWriteOpsCount return a FileSyncResult wrapping their payload. Requests that
 * change an existing entry identify it with a SyncFileId, which pairs a FileId with the
 * write-operation timestamp the client last saw. When that timestamp is stale, the client is
 * expected to refresh through the details command. Each request class offers a no-argument
 * constructor for setter-based filling and a String constructor that derives every identity field
 * from that one name.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.files.DataType;
import com.fenlerel.connect.common.files.Details;
import com.fenlerel.connect.common.files.FileId;
import com.fenlerel.connect.common.files.FileResult;
import com.fenlerel.connect.common.files.FileResultLite;
import com.fenlerel.connect.common.files.FileSyncResult;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.files.Pager;
import com.fenlerel.connect.common.files.ResolveConflicts;
import com.fenlerel.connect.common.files.StreamCreateRequest;
import com.fenlerel.connect.common.files.StreamCreateResponse;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Result;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Tag;
import com.fenlerel.connect.common.io.Transactionless;

import java.util.List;
import java.util.Map;
import java.util.UUID;

@Server(value = Server.Type.connect, resource = "/api")
@Path("files-sync")
public interface FilesSync {

    /**
     * Carries the whole content inline as a base64 string in one request, unlike the stream-create
     * and stream-commit pair, which split creation from commit.
     */
    @Command("quick-file")
    @Authorisation(Authorisation.Type.user)
    FileSyncResult<FileResult> quickFile(@Example("") @Param("quick-file-request") QuickFileRequest request);

    /**
     * The source is a SyncFileId, so its expected write timestamp travels with the move, while the
     * destination is a plain FileId with no timestamp check.
     */
    @Example("")
    @Command("move-to")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    FileSyncResult<FileResult> moveTo(@Param("move-to-request") @Example("") MoveToRequest request);

    /**
     * The target is a SyncFileId and the new name is a separate string; the DeduplicateStrategy
     * decides what happens when that name already exists.
     */
    @Example("")
    @Command("rename")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    FileSyncResult<FileResult> fileRename(@Param("file-rename-request") @Example("") FileRenameRequest request);

    @Example("")
    @Authorisation(Authorisation.Type.user)
    @Command("write-ops-count")
    @Transactionless
    Integer getWriteOpsCount();

    /**
     * Takes StreamCreateSyncRequest, which adds a session string and an expected write timestamp
     * to the inherited StreamCreateRequest fields.
     */
    @Command("stream-create")
    @Authorisation(Authorisation.Type.user)
    @Example("")
    @Tag("1")
    FileSyncResult<StreamCreateResponse> streamCreate(@Example("") @Param("stream-create-request") StreamCreateSyncRequest streamCreateSyncRequest);

    /**
     * Names the entry by a plain FileId and carries the expected write timestamp as a separate
     * field of the request rather than inside a SyncFileId.
     */
    @Command("stream-commit")
    @Authorisation(Authorisation.Type.user)
    @Example("")
    @Tag("1")
    FileSyncResult<FileResult> streamCommit(@Example("") @Param("stream-commit-request") StreamCommitRequest request);

    /**
     * The request pins an optional revision and a DataType, and the result type is
     * Files.UrlAndRevision wrapped in FileSyncResult.
     */
    @Command("url-and-revision-adv")
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Example("")
    @Tag("4")
    FileSyncResult<Files.UrlAndRevision> urlAndRevisionAdv(@Param("url-request") @Example("") UrlRequest request);

    /**
     * Conflict handling here uses ResolveConflicts, whereas move, rename and mkdir use
     * Files.DeduplicateStrategy, so the two option sets are not interchangeable.
     */
    @Command("copy-file")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    @Result("Returns FileSyncResult containing FileResult object and write operations count (writeOpsCount).")
    @Description("Copy files based on CopyRequest object passed.")
    FileSyncResult<FileResult> copyFile(@Param("copy-request") @Example("") CopyRequest copyRequest);

    /**
     * Takes the SyncFileId directly under the parameter name "id" instead of wrapping it in a
     * FileDeleteRequest as the other two delete commands do.
     */
    @Example("Delete file or directory permanently")
    @Command("delete-permanent")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    FileSyncResult<Boolean> filePermanentDelete(@Example("") @Param("id") SyncFileId syncFileId);

    /**
     * Has the same parameter and result types as listAllCalcHashes, so callers select between the
     * two only by command name.
     */
    @Example("")
    @Command("list-all")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    FileSyncResult<Pager<FileResultLite>> listAll(@Example("") @Param("options") ListOptions options);

    @Example("")
    @Command("list-all-calc-hashes")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    FileSyncResult<Pager<FileResultLite>> listAllCalcHashes(@Example("") @Param("options") ListOptions options);


    /**
     * Takes the starting directory as a separate root FileId, and pages full FileResult items
     * rather than the FileResultLite items of the flat listings.
     */
    @Command("list-recursive")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    @Example("")
    FileSyncResult<Pager<FileResult>> listRecursive(@Example("") @Param("root") FileId root, @Example("") @Param("options") ListOptions options);

    /**
     * Shares FileDeleteRequest with the plain delete command; only the command name distinguishes
     * the two.
     */
    @Example("Delete file to bin")
    @Tag("4")
    @Command("delete-to-bin")
    @Authorisation(Authorisation.Type.user)
    FileSyncResult<Boolean> fileDeleteToBin(@Example("") @Param("file-delete-request") FileDeleteRequest request);

    @Result("Returns FileSyncResult containing boolean value if the file is deleted and write operations count (writeOpsCount).")
    @Command("delete")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    @Description("Delete file described in FileDeleteRequest.")
    FileSyncResult<Boolean> fileDelete(@Param("file-delete-request") @Example("") FileDeleteRequest request);

    /**
     * The request's id carries the expected write timestamp and its revision string names the
     * revision to restore.
     */
    @Command("restore-revision")
    @Authorisation(Authorisation.Type.user)
    @Example("")
    @Tag("4")
    FileSyncResult<FileResult> restoreRevision(@Example("") @Param("restore-request") RestoreRevisionRequest restoreRevisionRequest);

    /**
     * Batch lookup: a list of FileIds yields a list of Details, and this is the call the
     * SyncFileId description points clients to after a timestamp mismatch.
     */
    @Example("")
    @Command("multi-details")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    @Transactionless
    FileSyncResult<List<Details>> details(@Example("") @Param("ids") List<FileId> ids);

    @Result("Returns FileSyncResult containing FileResult object and write operations count (writeOpsCount).")
    @Command("mkdir")
    @Authorisation(Authorisation.Type.user)
    @Tag("4")
    @Description({
            "Create new directory inside 'parent' directory",
            "Parent id is represented by the account ID and parent directory key",
            "Parent id might be 'root' - root is represented by the account ID and null (or empty) parent directory key",
            "Name of the directory should end with '/', otherwise an error will be thrown",
            "Returns FileResult object containing the key of the new directory wrapped in FileSyncResult"
    })
    FileSyncResult<FileResult> mkdir(@Param("mkdir-request") @Example("") MkDirRequest mkDirRequest);

    /**
     * Has only the implicit no-argument constructor, so every field starts null until set; the
     * revision and duration are nullable boxed values.
     */
    public static class UrlRequest {
        private SyncFileId id;
        private DataType type;
        private Long duration;
        private String revision;

        public Long getDuration() {
            return duration;
        }

        public SyncFileId getId() {
            return id;
        }

        public String getRevision() {
            return revision;
        }

        public DataType getType() {
            return type;
        }

        public void setDuration(Long duration) {
            this.duration = duration;
        }

        public void setId(SyncFileId id) {
            this.id = id;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }

        public void setType(DataType type) {
            this.type = type;
        }
    }

    public static class RestoreRevisionRequest {
        private SyncFileId id;
        private String revision;

        public RestoreRevisionRequest() {
        }

        /**
         * The id comes from SyncFileId(name), which stamps the current time, and the revision is a
         * fresh random UUID, so two instances built from the same name differ.
         */
        public RestoreRevisionRequest(String name) {
            this.id = new SyncFileId(name);
            this.revision = UUID.randomUUID().toString();
        }

        public SyncFileId getId() {
            return id;
        }

        public String getRevision() {
            return revision;
        }

        public void setId(SyncFileId id) {
            this.id = id;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }
    }

    /**
     * Input for quick-file; parent and name together place the new entry, and the content travels
     * as the base64content string.
     */
    public static class QuickFileRequest {
        private FileId parent;
        private String name;
        private String contentType;
        private String base64content;

        public QuickFileRequest() {
        }

        /**
         * The same string fills both the parent FileId and the file name, while contentType and
         * base64content stay null.
         */
        public QuickFileRequest(String name) {
            this.parent = new FileId(name);
            this.name = name;
        }

        public String getBase64content() {
            return base64content;
        }

        public String getContentType() {
            return contentType;
        }

        public String getName() {
            return name;
        }

        public FileId getParent() {
            return parent;
        }

        public void setBase64content(String base64content) {
            this.base64content = base64content;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParent(FileId parent) {
            this.parent = parent;
        }
    }

    @Description("File delete request containing SyncFileId with the expected write operation timestamp that should be deleted. Revision param is not used now.")
    @Example("")
    public static class FileDeleteRequest {
        private SyncFileId id;
        private String revision; // do not use now

        public FileDeleteRequest() {
        }

        /**
         * Fills the unused revision with a random UUID and stamps the id's expected write
         * timestamp with the current time via SyncFileId(name).
         */
        public FileDeleteRequest(String name) {
            this.id = new SyncFileId(name);
            this.revision = UUID.randomUUID().toString();
        }

        public SyncFileId getId() {
            return id;
        }

        public String getRevision() {
            return revision;
        }

        public void setId(SyncFileId id) {
            this.id = id;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }
    }

    /**
     * Input for stream-commit; unlike the SyncFileId-based requests, it keeps the expected write
     * timestamp in its own nullable field.
     */
    public static class StreamCommitRequest {
        private FileId entryId;
        private String revision;
        private DataType type;
        private Long expectedWriteOpTimestamp;

        public StreamCommitRequest() {
        }

        /**
         * Sets only entryId and a random UUID revision; type and expectedWriteOpTimestamp remain
         * null.
         */
        public StreamCommitRequest(String name) {
            this.entryId = new FileId(name);
            this.revision = UUID.randomUUID().toString();
        }

        public FileId getEntryId() {
            return entryId;
        }

        public Long getExpectedWriteOpTimestamp() {
            return expectedWriteOpTimestamp;
        }

        public String getRevision() {
            return revision;
        }

        public DataType getType() {
            return type;
        }

        public void setEntryId(FileId entryId) {
            this.entryId = entryId;
        }

        public void setExpectedWriteOpTimestamp(Long expectedWriteOpTimestamp) {
            this.expectedWriteOpTimestamp = expectedWriteOpTimestamp;
        }

        public void setRevision(String revision) {
            this.revision = revision;
        }

        public void setType(DataType type) {
            this.type = type;
        }
    }

    /**
     * Adds a session identifier and an expected write timestamp to the inherited stream-create
     * fields for the sync variant of the command.
     */
    public static class StreamCreateSyncRequest extends StreamCreateRequest {
        private String session;
        private Long expectedWriteOpTimestamp;

        public StreamCreateSyncRequest() {
        }

        /**
         * After the superclass fills its fields from the name, the session gets a random UUID, and
         * expectedWriteOpTimestamp stays null.
         */
        public StreamCreateSyncRequest(String name) {
            super(name);
            this.session = UUID.randomUUID().toString();
        }

        /**
         * Copies thirteen inherited properties one by one into a new instance and then sets the
         * session and timestamp; a property later added to StreamCreateRequest is silently dropped
         * unless it is also copied here, and a null source throws NullPointerException at the
         * first getter.
         */
        public static StreamCreateSyncRequest of(StreamCreateRequest sourceCommitRequest, String session,
                Long expectedWriteOpTimestamp) {
            StreamCreateSyncRequest result = new StreamCreateSyncRequest();
            result.setType(sourceCommitRequest.getType());
            result.setId(sourceCommitRequest.getId());
            result.setRevision(sourceCommitRequest.getRevision());
            result.setParent(sourceCommitRequest.getParent());
            result.setName(sourceCommitRequest.getName());
            result.setDescription(sourceCommitRequest.getDescription());
            result.setContentType(sourceCommitRequest.getContentType());
            result.setAllowIdxRename(sourceCommitRequest.isAllowIdxRename());
            result.setStrategy(sourceCommitRequest.getStrategy());
            result.setResetSharing(sourceCommitRequest.isResetSharing());
            result.setRevsGen(sourceCommitRequest.getRevsGen());
            result.setPublicShareAccess(sourceCommitRequest.getPublicShareAccess());
            result.setFileSize(sourceCommitRequest.getFileSize());
            result.setSession(session);
            result.setExpectedWriteOpTimestamp(expectedWriteOpTimestamp);
            return result;
        }

        public Long getExpectedWriteOpTimestamp() {
            return expectedWriteOpTimestamp;
        }

        public String getSession() {
            return session;
        }

        public void setExpectedWriteOpTimestamp(Long expectedWriteOpTimestamp) {
            this.expectedWriteOpTimestamp = expectedWriteOpTimestamp;
        }

        public void setSession(String session) {
            this.session = session;
        }
    }

    /**
     * Input for mkdir; pid names the parent directory, and the optional metadata map and strategy
     * start null.
     */
    @Description("MkDir request holding parent id (pid) which is FileId,  the name of the newly created directory and strategy (Files.DeduplicateStrategy)")
    @Example("")
    public static class MkDirRequest {
        private FileId pid; // parent id
        private String name;
        private Files.DeduplicateStrategy strategy;
        private Map<String, String> metadata;

        public MkDirRequest() {
        }

        /**
         * Uses the one string as both the parent id and the directory name; strategy and metadata
         * are left null.
         */
        public MkDirRequest(String name) {
            this.pid = new FileId(name);
            this.name = name;
        }

        public Map<String, String> getMetadata() {
            return metadata;
        }

        public String getName() {
            return name;
        }

        public FileId getPid() {
            return pid;
        }

        public Files.DeduplicateStrategy getStrategy() {
            return strategy;
        }

        public void setMetadata(Map<String, String> metadata) {
            this.metadata = metadata;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPid(FileId pid) {
            this.pid = pid;
        }

        public void setStrategy(Files.DeduplicateStrategy strategy) {
            this.strategy = strategy;
        }
    }

    /**
     * Wrapper class of FileId holding expected write operation timestamp (expectedWriteOpTimestamp) that is passed by
     * the client api calls showing when write operation occurred.
     * <p>
     * In case this value does not match the corresponding FileEntry write operation timestamp the client should get the
     * latest by calling FilesSync.details API method
     */
    @Description("Wrapper class of FileId holding expected write operation timestamp (expectedWriteOpTimestamp) that is passed by the client api calls showing when write operation occurred. In case this value does not match the corresponding FileEntry write operation timestamp the client should get the latest by calling FilesSync.details API method")
    @Example("")
    public static class SyncFileId extends FileId {
        /**
         * Keeps the serialized form's version identifier fixed, so changing it makes instances
         * serialized under the old value unreadable.
         */
        private static final long serialVersionUID = 215601721928434239L;
        private Long expectedWriteOpTimestamp;

        /**
         * Package-private full constructor behind of(); it copies the four FileId parts and then
         * sets the timestamp.
         */
        SyncFileId(String account, String key, FileId parent, String name, Long expectedWriteOpTimestamp) {
            super(account, key, parent, name);
            setExpectedWriteOpTimestamp(expectedWriteOpTimestamp);
        }

        public SyncFileId() {
        }

        /**
         * Stamps the current time in milliseconds, which the name-based constructors of the
         * request classes in this interface rely on to produce a timestamped id.
         */
        SyncFileId(String name) {
            super(name);
            this.expectedWriteOpTimestamp = System.currentTimeMillis();
        }

        /**
         * A null id yields null rather than an exception; otherwise account, key, parent and name
         * are taken over, so of(id, 42L) gives a SyncFileId equal in those parts with timestamp
         * 42.
         */
        public static SyncFileId of(FileId id, Long expectedWriteOpTimestamp) {
            return id == null ? null
                    : new SyncFileId(id.getAccount(), id.getKey(), id.getParent(), id.getName(),
                            expectedWriteOpTimestamp);
        }

        public Long getExpectedWriteOpTimestamp() {
            return expectedWriteOpTimestamp;
        }

        /**
         * Package-private, so code outside this package can set the timestamp only through of() or
         * the constructors.
         */
        void setExpectedWriteOpTimestamp(Long expectedWriteOpTimestamp) {
            this.expectedWriteOpTimestamp = expectedWriteOpTimestamp;
        }
    }

    /**
     * Input for rename; the constructor taking a name reuses it as the new name and leaves the
     * strategy null.
     */
    @Description("File rename request containing SyncFileId object of the file/dir to rename, the newname String param " +
            "and strategy for the operation (fail, override, duplicate).")
    public static class FileRenameRequest {
        private SyncFileId id;
        private String newname;
        private Files.DeduplicateStrategy strategy;

        public FileRenameRequest() {
        }

        /**
         * The SyncFileId built from the name gets the current time as its expected write
         * timestamp.
         */
        public FileRenameRequest(String name) {
            this.id = new SyncFileId(name);
            this.newname = name;
        }

        public SyncFileId getId() {
            return id;
        }

        public String getNewname() {
            return newname;
        }

        public Files.DeduplicateStrategy getStrategy() {
            return strategy;
        }

        public void setId(SyncFileId id) {
            this.id = id;
        }

        public void setNewname(String newname) {
            this.newname = newname;
        }

        public void setStrategy(Files.DeduplicateStrategy strategy) {
            this.strategy = strategy;
        }

    }

    /**
     * Only the source carries an expected write timestamp; the destination is checked by nothing
     * in this type.
     */
    @Description("Used for move operations. Move from src SyncFileId object to dst FileId object using passed strategy.")
    public static class MoveToRequest {
        private SyncFileId src;
        private FileId dst;
        private Files.DeduplicateStrategy strategy;

        public MoveToRequest() {
        }

        /**
         * The source and the destination are both built from the same name, and the strategy stays
         * null.
         */
        public MoveToRequest(String name) {
            this.src = new SyncFileId(name);
            this.dst = new FileId(name);
        }

        public FileId getDst() {
            return dst;
        }

        public SyncFileId getSrc() {
            return src;
        }

        public Files.DeduplicateStrategy getStrategy() {
            return strategy;
        }

        public void setDst(FileId dst) {
            this.dst = dst;
        }

        public void setSrc(SyncFileId src) {
            this.src = src;
        }

        public void setStrategy(Files.DeduplicateStrategy strategy) {
            this.strategy = strategy;
        }
    }

    /**
     * Differs from MoveToRequest by the optional dstName and by using ResolveConflicts as its
     * strategy type.
     */
    @Description("Used for copy operations. Copy from src SyncFileId object to dst FileId object using passed strategy.")
    public static class CopyRequest {
        private SyncFileId src;
        private FileId dst;
        private String dstName;
        private ResolveConflicts strategy;

        public CopyRequest() {
        }

        /**
         * Leaves dstName and strategy null; the source gets the current time as its expected write
         * timestamp.
         */
        public CopyRequest(String name) {
            this.src = new SyncFileId(name);
            this.dst = new FileId(name);
        }

        public FileId getDst() {
            return dst;
        }

        public String getDstName() {
            return dstName;
        }

        public SyncFileId getSrc() {
            return src;
        }

        public ResolveConflicts getStrategy() {
            return strategy;
        }

        public void setDst(FileId dst) {
            this.dst = dst;
        }

        public void setDstName(String dstName) {
            this.dstName = dstName;
        }

        public void setSrc(SyncFileId src) {
            this.src = src;
        }

        public void setStrategy(ResolveConflicts strategy) {
            this.strategy = strategy;
        }
    }
}
