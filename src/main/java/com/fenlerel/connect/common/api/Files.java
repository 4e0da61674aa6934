/*
 * Declares the file commands of a service interface bound by @Path to "files" on the connect
 * server's "/api" resource. Every method carries user authorisation, a @Command name and named
 * @Param arguments. The methods fall into families that share parameter and result types: stream
 * uploads, lookup, listing and search that page through Pager with ListOptions, copy, move, rename
 * and delete, sharing, recents and favourites, thumbnails and metadata, and device backup. The
 * nested types are the items for batched recents calls, the URL-plus-revision result, and builders
 * that @Example(builder = ...) uses to produce sample Pager values.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.AccountProfile;
import com.fenlerel.connect.common.beans.ShareAccess;
import com.fenlerel.connect.common.files.BackupFileInfo;
import com.fenlerel.connect.common.files.ChangedListPager;
import com.fenlerel.connect.common.files.CopyJobAndSharedLink;
import com.fenlerel.connect.common.files.CopyNowAndSharedLink;
import com.fenlerel.connect.common.files.DataType;
import com.fenlerel.connect.common.files.DeltaResult;
import com.fenlerel.connect.common.files.Details;
import com.fenlerel.connect.common.files.FavoriteFileResult;
import com.fenlerel.connect.common.files.FileFilter;
import com.fenlerel.connect.common.files.FileId;
import com.fenlerel.connect.common.files.FileOpProgress;
import com.fenlerel.connect.common.files.FilePath;
import com.fenlerel.connect.common.files.FileResult;
import com.fenlerel.connect.common.files.FileRevisionResult;
import com.fenlerel.connect.common.files.FileUrl;
import com.fenlerel.connect.common.files.FilesStorage;
import com.fenlerel.connect.common.files.FlatSearchRequest;
import com.fenlerel.connect.common.files.ListBinsRequest;
import com.fenlerel.connect.common.files.ListFilesSortOptions;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.files.ListSharedFilesRequest;
import com.fenlerel.connect.common.files.OfferBackupRequest;
import com.fenlerel.connect.common.files.OfferBackupResponse;
import com.fenlerel.connect.common.files.Pager;
import com.fenlerel.connect.common.files.PagerWithTimestamp;
import com.fenlerel.connect.common.files.RecentFile;
import com.fenlerel.connect.common.files.ResolveConflicts;
import com.fenlerel.connect.common.files.Revision;
import com.fenlerel.connect.common.files.SearchRequest;
import com.fenlerel.connect.common.files.SharedFileResult;
import com.fenlerel.connect.common.files.StreamCreateRequest;
import com.fenlerel.connect.common.files.StreamCreateResponse;
import com.fenlerel.connect.common.files.StreamStatus;
import com.fenlerel.connect.common.files.ThumbResult;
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

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Path("files")
@Server(value = Server.Type.connect, resource = "/api")
public interface Files {

	/**
	 * Interface fields are implicitly public, static and final, so this is a shared constant whose
	 * value is the literal text REVISION.
	 */
	public String REVISIONID = "REVISION";

	@Authorisation(Authorisation.Type.user)
	@Command("details")
	@Tag("4")
	@Transactionless
	@Example("")
	Details details(@Example("") @Param("id") FileId id);

	/**
	 * The operation argument is a Long, the same type that both copy overloads return, and the
	 * result is a FileOpProgress snapshot for that operation.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("files-op-progress")
	@Transactionless
	@Example("")
	public FileOpProgress progress(@Param("operation") Long operation);

	/**
	 * Opens an upload from a StreamCreateRequest. All the stream, thumbnail and metadata callback
	 * commands share tag 1; the file commands that users call directly mostly use tag 4.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("stream-create")
	@Example("")
	@Tag("1")
	public StreamCreateResponse streamCreate(@Example("") @Param("request") StreamCreateRequest request);

	/**
	 * Takes the same request type as streamCreate plus a session string, and returns the same
	 * StreamCreateResponse type.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("stream-create-version")
	@Example("")
	@Tag("1")
	public StreamCreateResponse streamCreateVersion(@Example("") @Param("request") StreamCreateRequest request,
			@Example("") @Param("session") String session);

	/**
	 * Takes the file id, a revision string and a DataType for the stream, and returns the
	 * resulting FileResult.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("stream-commit")
	@Example("")
	@Tag("1")
	public FileResult streamCommit(@Example("") @Param("id") FileId id, @Example("") @Param("revision") String revision,
			@Example("") @Param("stream-type") DataType streamType);

	/**
	 * Needs an explicit revision string, while fileResult takes only the id and returns the
	 * plainer FileResult type.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("file-revision-result")
	@Tag("4")
	@Example("")
	public FileRevisionResult fileRevisionResult(@Example("") @Param("id") FileId id,
			@Example("") @Param("revision") String revision);

	@Authorisation(Authorisation.Type.user)
	@Command("file-result")
	@Tag("4")
	@Example("")
	public FileResult fileResult(@Example("") @Param("id") FileId id);

	/**
	 * Delete variants differ by arguments. This one and fileDeleteToBin take a revision, while
	 * filePermanentDelete and fileRestore take only the id. All four report success as a Boolean.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("delete")
	@Tag("4")
	@Example("Delete file or")
	public Boolean fileDelete(@Example("") @Param("id") FileId id, @Example("") @Param("revision") String revision);

	/**
	 * Takes only the file id, with no revision, unlike fileDelete and fileDeleteToBin.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("delete-permanent")
	@Tag("4")
	@Example("Delete file or")
	public Boolean filePermanentDelete(@Example("") @Param("id") FileId id);
	
	
	/**
	 * Has the same signature as fileDelete but a separate command name, so the two can act
	 * differently on the server side.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("delete-to-bin")
	@Tag("4")
	@Example("Delete file to bin")
	public Boolean fileDeleteToBin(@Example("") @Param("id") FileId id, @Example("") @Param("revision") String revision);

	/**
	 * Takes only an id and is listed with the delete commands, returning a Boolean in the same
	 * way.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("restore")
	@Tag("4")
	@Example("Restore file or")
	public Boolean fileRestore(@Example("") @Param("id") FileId id);
	
	/**
	 * Returns only a Boolean. Use fileRenameWithResult or fileRenameAdv when the caller needs the
	 * renamed FileResult back.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("rename")
	@Tag("4")
	@Example("")
	public Boolean fileRename(@Example("") @Param("id") FileId id, @Example("") @Param("new-name") String newName);
	
	/**
	 * Takes a string-to-string map instead of a single new name. Which keys the map may hold is
	 * not fixed by this signature.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("generic-rename")
	@Tag("4")
	@Example("")
	public Boolean genericFileRename(@Example("") @Param("id") FileId id, @Example("") @Param("map") Map<String, String > map);

	/**
	 * Adds a DeduplicateStrategy so the caller picks fail, override or duplicate when the new name
	 * is already taken.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("rename-adv")
	@Tag("4")
	@Example("")
	public FileResult fileRenameAdv(@Example("") @Param("id") FileId id, @Example("") @Param("new-name") String newName,
			@Example("dir1/") @Param("strategy") DeduplicateStrategy strategy);

	@Authorisation(Authorisation.Type.user)
	@Command("rename-with-result")
	@Tag("4")
	@Example("")
	public FileResult fileRenameWithResult(@Example("") @Param("id") FileId id, @Example("") @Param("new-name") String newName);

	/**
	 * Renames and sets metadata in one command. The metadata example "a:b" shows the key:value
	 * form of one entry.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("rename-and-update-meta")
	@Tag("4")
	@Example("")
	public FileResult fileRenameAndUpdateMeta(@Example("") @Param("id") FileId id,
			@Example("") @Param("new-name") String newName, @Example("a:b") @Param("metadata") Map<String, String> metadata);

	/**
	 * Resolves a child by parent FileId and name, whereas findByKey needs only the key string.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("find")
	@Tag("4")
	@Example("")
	public FileResult find(@Example("") @Param("parent") FileId parent, @Example("") @Param("name") String name);

	@Authorisation(Authorisation.Type.user)
	@Command("find-by-key")
	@Tag("4")
	@Example("")
	public FileResult findByKey(@Example("") @Param("key") String key);

	/**
	 * Returns a Long rather than a FileResult and takes a ResolveConflicts value. The
	 * "files-copy-adv" overload uses DeduplicateStrategy instead and has no name argument.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("files-copy")
	@Tag("4")
	@Example("")
	public Long copy(@Param("src") FileId src, @Param("dst") FileId dst, @Param("name") String name,
			@Param("strategy") ResolveConflicts strategy);

	@Authorisation(Authorisation.Type.user)
	@Command("files-copy-adv")
	@Tag("4")
	@Example("")
	public Long copy(@Param("src") FileId src, @Param("dst") FileId dst, @Param("strategy") DeduplicateStrategy strategy);

	/**
	 * Combines an adv copy with sharing. The share string is passed through alongside, and the
	 * result bundles the copy job and a shared link.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("files-copy-adv-and-share")
	@Tag("4")
	@Example("")
	public CopyJobAndSharedLink copyAndShare(@Param("src") FileId src, @Param("dst") FileId dst,
			@Param("strategy") DeduplicateStrategy strategy, @Param("share") String share);

	/**
	 * Counterpart of copyAndShare built on copyNow. Its result type is CopyNowAndSharedLink rather
	 * than a job-based one.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("files-copy-now-and-share")
	@Tag("4")
	@Example("")
	public CopyNowAndSharedLink copyNowAndShare(@Param("src") FileId src, @Param("dst") FileId dst,
			@Param("strategy") DeduplicateStrategy strategy, @Param("share") String share);

	/**
	 * Both moveTo overloads return the moved FileResult. This one has no conflict strategy, while
	 * "move-to-adv" takes a DeduplicateStrategy.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("move-to")
	@Tag("4")
	@Example("")
	public FileResult moveTo(@Param("src") FileId src, @Param("dst") FileId dst);

	@Authorisation(Authorisation.Type.user)
	@Command("move-to-adv")
	@Tag("4")
	@Example("")
	public FileResult moveTo(@Param("src") FileId src, @Param("dst") FileId dst,
			@Param("strategy") DeduplicateStrategy strategy);

	/**
	 * Returns a FileResult directly, where the "files-copy-adv" overload with the same arguments
	 * returns a Long operation.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("files-copy-now")
	@Tag("4")
	@Example("")
	public FileResult copyNow(@Param("src") FileId src, @Param("dst") FileId dst, @Param("strategy") DeduplicateStrategy strategy);

	/**
	 * Takes the Date to store as the file's modified time and returns the updated FileResult.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("force-modified")
	@Tag("4")
	@Example("")
	public FileResult forceModified(@Example("") @Param("id") FileId id,
			@Example("") @Param("force-modified") Date forceModified);

	/**
	 * Returns the URL as a bare String. urlAndRevision takes the same four arguments but also
	 * hands back the revision inside UrlAndRevision.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("url")
	@Tag("4")
	@Example("")
	public String url(@Example("") @Param("id") FileId id, @Example("") @Param("revision") String revision,
			@Example("") @Param("type") DataType type, @Example("") @Param("expires") Date expires);

	@Authorisation(Authorisation.Type.user)
	@Command("url-and-revision")
	@Tag("4")
	@Example("")
	public UrlAndRevision urlAndRevision(@Example("") @Param("id") FileId id,
			@Example("") @Param("revision") String revision, @Example("") @Param("type") DataType type,
			@Example("") @Param("expires") Date expires);

	/**
	 * Same as urlAndRevision except that validity is passed as a Long duration instead of an
	 * absolute expires Date. The unit is not fixed by this signature.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("url-and-revision-adv")
	@Tag("4")
	@Example("")
	public UrlAndRevision urlAndRevisionAdv(@Example("") @Param("id") FileId id,
			@Example("") @Param("revision") String revision, @Example("") @Param("type") DataType type,
			@Example("") @Param("duration") Long duration);

	/**
	 * Same parameters and result type as urlAndRevisionAdv, reached through its own command name.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("url-and-revision-pretty")
	@Tag("4")
	@Example("")
	public UrlAndRevision urlAndRevisionAdvPretty(@Example("") @Param("id") FileId id,
			@Example("") @Param("revision") String revision, @Example("") @Param("type") DataType type,
			@Example("") @Param("duration") Long duration);

	/**
	 * Lists the entries under root one page at a time. ListOptions carries page size and cursor,
	 * and the Pager result carries the next cursor.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list")
	@Tag("4")
	@Example("")
	public Pager<FileResult> list(@Example("") @Param("root") FileId root, @Example("") @Param("options") ListOptions options);

	/**
	 * Takes a flat list of file ids and returns one FilePath each, with no Pager, so a caller must
	 * keep each request within the stated id limit.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-files-path")
	@Description({ "For the given collection of file ids the server will return the physical path to the files in the ms-connect buckets",
			"All the IDs should point to a file, not a directory. An errorParamParsing will be raised otherwise",
			"Maximum number of ids to pass - 128" })
	@Example("")
	public List<FilePath> listFilesPath(
			@Description("Collection of file ids. No more than 20") @Example("3") @Param("ids") List<FileId> ids);

	/**
	 * Unlike listFilesPath, this pages over a directory's children with ListOptions. The sample
	 * response comes from ListDirPathsExampleBuilder.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-dir-paths")
	@Description({ "For the given directory the server will collect the immediate children of it and will return the the physical path to the files in the ms-connect buckets",
			"The ID should point to a directory.", "Maximum results to return - 128", "No specific order applies",
			"For all immediate children of the directory that are directories themselves - the server will return a result with an empty url - so the client application can drill down with recursion" })
	@Example(builder = ListDirPathsExampleBuilder.class)
	public Pager<FilePath> listDirPaths(@Description("") @Example("") @Param("id") FileId id,
			@Example("") @Param("options") ListOptions options);

	/**
	 * Same shape as listFilesPath but yields FileUrl values instead of FilePath values.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-files-url")
	@Description({ "For the given collection of file ids the server will compose and return the public cloud storage uris to the binary source of the file",
			"All the IDs should point to a file, not a directory. An errorParamParsing will be raised otherwise",
			"Maximum number of ids to pass - 128" })
	@Example("")
	public List<FileUrl> listFilesUrl(
			@Description("Collection of file ids. No more than 20") @Example("3") @Param("ids") List<FileId> ids);

	/**
	 * Directory-paging counterpart of listFilesUrl. Per its description, subdirectories come back
	 * with an empty URL so the caller can recurse into them.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-dir-urls")
	@Description({ "For the given directory the server will collect the immediate children of it and will compose and return the public cloud storage uris to the binary source of the files",
			"The ID should point to a directory.", "Maximum results to return - 128", "No specific order applies",
			"For all immediate children of the directory that are directories themselves - the server will return a result with an empty url - so the client application can drill down with recursion" })
	@Example(builder = ListDirUrlsExampleBuilder.class)
	public Pager<FileUrl> listDirUrls(@Description("") @Example("") @Param("id") FileId id,
			@Example("") @Param("options") ListOptions options);

	/**
	 * Takes the same arguments as list; per the description, only folders are returned.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-dirs")
	@Tag("4")
	@Example("")
	@Description({ "Used the same way as the method list with the same parameters", "Results contain only folders; Files are skipped" })
	public Pager<FileResult> listDirs(@Example("") @Param("root") FileId root, @Example("") @Param("options") ListOptions options);

	@Authorisation(Authorisation.Type.user)
	@Command("list-recursive")
	@Tag("4")
	@Transactionless
	@Example("")
	public Pager<FileResult> listRecursive(@Example("") @Param("root") FileId root,
			@Example("") @Param("options") ListOptions options);

	/**
	 * Combines a root, a FileFilter and paging. The filter example "mydocument" suggests a name
	 * text match.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("search")
	@Tag("4")
	@Example("Search recursively inside a directory")
	public Pager<FileResult> search(@Example("") @Param("root") FileId root,
			@Example("mydocument") @Param("filter") FileFilter filter, @Example("") @Param("options") ListOptions options);

	/**
	 * Takes all criteria inside one SearchRequest. countAdv takes the same request type and
	 * returns only an Integer total.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("search-adv")
	@Tag("4")
	@Example("Advance search recursively inside a directory")
	public Pager<FileResult> searchAdv(@Example("") @Param("request") SearchRequest request);
	

	@Authorisation(Authorisation.Type.user)
	@Command("count-adv")
	@Tag("4")
	@Description("Count method to return the count of the would-be search-adv result")
	public Integer countAdv(@Example("") @Param("request") SearchRequest request);


	/**
	 * Returns plain FileResult pages. The shared-with-me lists return SharedFileResult instead,
	 * which fits carrying the "shared" date used for sorting.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-shared-by-me")
	@Tag("4")
	@Description({
			"Returns a flat list of files that I shared ",
			"1. Publicly ",
			"2. Shared via chat files",
			"Request object contains: sort,filter,pagination options",
			"Sort : name,extension,created,modified,deleted,contentType,shared,size;'Shared' means when was addded to group or publicly shared",
			"Filter: name subsctring or a list of extensions",
			"Options: list size and pagination cursor" })
	@Example("")
	public Pager<FileResult> listSharedByMe(@Example("") @Param("request") ListSharedFilesRequest request);
	
	/**
	 * Takes the same ListSharedFilesRequest as listSharedByMe and returns a count instead of a
	 * page.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("count-shared-by-me")
	@Tag("4")
	@Description({
	   "Returns count of the flat list of files that I shared " })
	   @Example("")
	public Integer countSharedByMe(@Example("") @Param("request") ListSharedFilesRequest request);

	/**
	 * Both shared-with-me lists and both of their count commands take one ListSharedFilesRequest,
	 * so sort, filter and paging travel together.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-shared-with-me")
	@Tag("4")
	@Description({
			"Returns a flat list of files that are shared with me",
			"1. Publicly shared files that I have opened at least once",
			"2. Shared via chat files",
			"Request object contains: sort,filter,pagination options",
			"Sort : name,extension,created,modified,deleted,contentType,shared,size;"
			+ "'Shared' means when file was opened in case 1, and when file is shared in case 2. ",
			"Filter: name subsctring or a list of extensions",
			"Options: list size and pagination cursor"})
	@Example("")
	public Pager<SharedFileResult> listSharedWithMe(@Example("") @Param("request") ListSharedFilesRequest request);
	
	/**
	 * Described as an estimated count, so it may not match the number of items paged out by
	 * listSharedWithMe.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("count-shared-with-me")
	@Tag("4")
	@Description("Returns the estimated count of the flat list of files that are shared with me")
	@Example("")
	public Integer countSharedWithMe(@Example("") @Param("request") ListSharedFilesRequest request);
	
	/**
	 * Has the same request, result type and description as listSharedWithMe; only the command name
	 * marks it as the recursive variant.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-shared-with-me-recursive")
	@Tag("4")
	@Description({
			"Returns a flat list of files that are shared with me",
			"1. Publicly shared files that I have opened at least once",
			"2. Shared via chat files",
			"Request object contains: sort,filter,pagination options",
			"Sort : name,extension,created,modified,deleted,contentType,shared,size;"
			+ "'Shared' means when file was opened in case 1, and when file is shared in case 2. ",
			"Filter: name subsctring or a list of extensions",
			"Options: list size and pagination cursor"})
	@Example("")
	public Pager<SharedFileResult> listSharedWithMeRecursive(@Example("") @Param("request") ListSharedFilesRequest request);
	
	/**
	 * Paired with listSharedWithMeRecursive in the same way that countSharedWithMe is paired with
	 * listSharedWithMe.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("count-shared-with-me-recursive")
	@Tag("4")
	@Description("Returns the estimated count of the flat list of files that are shared with me")
	@Example("")
	public Integer countSharedWithMeRecursive(@Example("") @Param("request") ListSharedFilesRequest request);

	/**
	 * Returns a plain List rather than a Pager, and sorting is driven by ListFilesSortOptions
	 * instead of ListOptions.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-sorted-files")
	@Tag("4")
	@Example("")
	public List<FileResult> listSortedFiles(@Example("") @Param("root") FileId root,
			@Example("") @Param("options") ListFilesSortOptions options);

	/**
	 * Per its description, name must end in '/'; the example "dir1/" follows that rule. A root
	 * parent is given as the account id with a null or empty key.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("mkdir")
	@Tag("4")
	@Example({ "Create new directory inside 'parent' directory",
			"Parent id is represented by the account ID and parent directory key",
			"Parent id might be 'root' - root is represented by the account ID and null (or empty) parent directory key",
			"Name of the directory should end with '/', otherwise an error will be thrown",
			"Returns FileResult object containing the key of the new directory" })
	public FileResult mkdir(@Example("") @Param("parent") FileId parent, @Example("dir1/") @Param("name") String name);

	/**
	 * Same as mkdir but with a force-modified Date, mirroring the separate forceModified command
	 * for existing files.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("mkdir-mod")
	@Tag("4")
	@Example({ "Create new directory inside 'parent' directory",
			"Parent id is represented by the account ID and parent directory key",
			"Parent id might be 'root' - root is represented by the account ID and null (or empty) parent directory key",
			"Name of the directory should end with '/', otherwise an error will be thrown",
			"forceModified to set modified date to the created entry",
	"Returns FileResult object containing the key of the new directory" })
	public FileResult mkdir(@Example("") @Param("parent") FileId parent, @Example("dir1/") @Param("name") String name, @Example("") @Param("force-modified") Date forceModified);

	/**
	 * Adds a DeduplicateStrategy for the case where a directory with that name already exists
	 * under parent.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("mkdir-adv")
	@Tag("4")
	@Example({ "Create new directory inside 'parent' directory",
			"Parent id is represented by the account ID and parent directory key",
			"Parent id might be 'root' - root is represented by the account ID and null (or empty) parent directory key",
			"Name of the directory should end with '/', otherwise an error will be thrown",
	"Returns FileResult object containing the key of the new directory" })
	public FileResult mkdirAdv(@Example("") @Param("parent") FileId parent, @Example("dir1/") @Param("name") String name,
			@Example("dir1/") @Param("strategy") DeduplicateStrategy strategy);

	/**
	 * Creates the directory, sets its metadata and applies a DeduplicateStrategy in one command.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("mkdir-meta")
	@Tag("4")
	@Example({ "Create new directory inside 'parent' directory",
			"Parent id is represented by the account ID and parent directory key",
			"Parent id might be 'root' - root is represented by the account ID and null (or empty) parent directory key",
			"Name of the directory should end with '/', otherwise an error will be thrown",
	"Returns FileResult object containing the key of the new directory" })
	public FileResult mkdirAndMeta(@Example("") @Param("parent") FileId parent, @Example("dir1/") @Param("name") String name,
			@Example("a:b") @Param("metadata") Map<String, String> metadata,
			@Example("dir1/") @Param("strategy") DeduplicateStrategy strategy);

	/**
	 * The result type is java.lang.Void, so the only value an implementation can return is null.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("meta-set")
	@Tag("4")
	@Example("")
	public Void metaSet(@Example("") @Param("id") FileId id, @Example("") @Param("meta") Map<String, String> meta);

	/**
	 * Returns the file's metadata as the same string-to-string map shape that metaSet accepts.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("meta-get")
	@Tag("4")
	@Example("")
	public Map<String, String> metaGet(@Example("") @Param("id") FileId id);

	/**
	 * Access is passed here as a free String, while sharePubliclyWithAccess uses the ShareAccess
	 * type.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("share")
	@Tag("4")
	@Example("")
	public Void share(@Example("") @Param("id") FileId id, @Example("") @Param("account") String account,
			@Example("") @Param("access") String access);

	/**
	 * Targets a group by Long id. Per the description, access is read, write or none, matching the
	 * example "write".
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("share-to-group")
	@Description("Shares a file with a group")
	@Example("")
	@Result("None")
	public Void shareToGroup(@Description("Identifier of the file to be shared.") @Example("test") @Param("id") FileId id,
			@Description("Id of the group.") @Example("2") @Param("group") Long group,
			@Description("Either read, write or none") @Example("write") @Param("access") String access);

	/**
	 * Written fully qualified because the simple name Deprecated would otherwise refer to
	 * java.lang.Deprecated, which every Java file sees without an import. The replacement command
	 * it names is "share-publicly-with-access".
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("share-publicly")
	@com.fenlerel.connect.common.io.Deprecated("use share-publicly-with-access")
	@Description("Shares publicly a file")
	@Example("")
	public String sharePublicly(@Description("Identifier of the file to be shared.") @Example("test") @Param("id") FileId id,
			@Description("Share/unshare") @Example("true") @Param("share") boolean share);

	/**
	 * Replaces the boolean share switch with a ShareAccess value and still returns a String.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("share-publicly-with-access")
	@Description("Shares publicly a file with given access")
	@Example("")
	public String sharePubliclyWithAccess(@Description("Identifier of the file to be shared.") @Example("test") @Param("id") FileId id,
			@Description("read/write/none") @Example("write") @Param("access") ShareAccess access);

	/**
	 * Returns every revision in one List. listRevisions gives the same Revision type in pages.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("revisions")
	@Tag("4")
	@Example("")
	public List<Revision> revisions(@Example("") @Param("id") FileId id);

	@Authorisation(Authorisation.Type.user)
	@Command("list-revisions")
	@Tag("4")
	@Example("")
	public Pager<Revision> listRevisions(@Example("") @Param("id") FileId id, @Example("") @Param("options") ListOptions options);

	/**
	 * The recents commands come in plain and "-opt" forms. The plain ones return Void or a List,
	 * while the "-opt" ones wrap the outcome in DeltaResult.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("make-recent")
	public Void makeRecent(@Example("") @Param("id") FileId id,
			@Example("position") @Param("metadata") Map<String, String> metadata);

	/**
	 * Batch form of makeRecent. Each MakeRecentRequestItem carries a file id, metadata and an
	 * optional timestamp.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("make-recents")
	public List<RecentFile> makeRecents(@Example("") @Param("items") List<MakeRecentRequestItem> items);

	@Authorisation(Authorisation.Type.user)
	@Command("make-recent-opt")
	public DeltaResult<RecentFile> makeRecentOpt(@Example("") @Param("id") FileId id,
			@Example("position") @Param("metadata") Map<String, String> metadata);

	/**
	 * Batch form of makeRecentOpt, taking the same item list as makeRecents.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("make-recents-opt")
	public DeltaResult<List<RecentFile>> makeRecentsOpt(@Example("") @Param("items") List<MakeRecentRequestItem> items);

	/**
	 * Identifies the entry by file id plus category, the same pair that RemoveRecentRequestItem
	 * holds for the batch form.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("remove-recent")
	public Void removeRecent(@Example("") @Param("id") FileId id,
			@Example("documents") @Param("category") String category);

	@Authorisation(Authorisation.Type.user)
	@Command("remove-recent-opt")
	public DeltaResult<Void> removeRecentOpt(@Example("") @Param("id") FileId id,
			@Example("documents") @Param("category") String category);

	/**
	 * Takes a list of RemoveRecentRequestItem, each a file id and category pair, and returns a
	 * single DeltaResult for the whole batch.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("remove-recents-opt")
	public DeltaResult<Void> removeRecentsOpt(@Example("") @Param("items") List<RemoveRecentRequestItem> items);

	/**
	 * Pages recents within one category. The sample response comes from RecentsFileExampleBuilder,
	 * which uses the categories "documents" and "music".
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-recents")
	@Example(builder = RecentsFileExampleBuilder.class)
	public Pager<RecentFile> listRecents(@Example("documents") @Param("category") String category,
			@Example("options") @Param("options") ListOptions options);

	/**
	 * Adds a last-update Date and returns a ChangedListPager, the same pairing that listFavorites
	 * uses.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-recents-opt")
	public ChangedListPager<RecentFile> listRecentsOpt(@Example("") @Param("last-update") Date lastUpdate,
			@Example("documents") @Param("category") String category, @Example("options") @Param("options") ListOptions options);

	/**
	 * All criteria and paging for the bin arrive in one ListBinsRequest.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-bin")
	@Example("")
	@Tag("4")
	public Pager<FileResult> listBin(@Param("request") ListBinsRequest request);

	/**
	 * Like listRecentsOpt, it takes a last-update Date and returns a ChangedListPager, but its
	 * criteria come in a FlatSearchRequest.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command(value = "list-favorites")
	@Tag("4")
	@Description({})
	@Example("")
	public ChangedListPager<FavoriteFileResult> listFavorites(@Example("") @Param("last-update") Date lastUpdate,
			@Example("") @Param("request") FlatSearchRequest request);

	/**
	 * One command both sets and clears a favourite: the Boolean chooses which, and the result is a
	 * DeltaResult.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command(value = "make-favorite")
	@Tag("4")
	@Description({})
	@Example("")
	public DeltaResult<Void> makeFavorite(@Example("") @Param("id") FileId id, @Example("") @Param("favorite") Boolean favorite);
	
	/**
	 * Identified only by a storage path string. The example's path segments are bucket, drive,
	 * file key, revision and thumb name, not a FileId.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("auto-thumb-generated")
	@Tag("1")
	@Example("")
	public Void autoThumbGenerated(@Example("gs://<bucket>/<drive>/<filekey>/<revision>/<autothumb>") @Param("thumb-path") String thumbPath);
	
	/**
	 * Picks the thumbnail by file id, revision and a thumb-type string, returning a ThumbResult.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("get-thumb")
	@Tag("4")
	@Example("")
	public ThumbResult getThumb(@Example("") @Param("id") FileId id, @Example("") @Param("revision") String revision, @Example("") @Param("thumb-type") String thumbType);
	
	/**
	 * Receives a file path in the same path form as assignSelfThumb, together with the generated
	 * metadata map.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("auto-meta-generated")
	@Tag("1")
	@Example("")
	public Void autoMetaGenerated(@Example("gs://<bucket>/<drive>/<filekey>/<revision>/file") @Param("file-path") String filePath, @Example("{'a':'b'}") @Param("meta") Map<String, String> meta);
	
	/**
	 * Returns the same Details type as details, starting from a link string instead of a FileId.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command(value = "read-shared-link")
	@Description("Reads shareable link")
	@Example("")
	public Details readSharedLink(@Description("Shareable link") @Example("link") @Param("link") String link);
	
	/**
	 * Takes a file id and a StreamStatus, sharing tag 1 with the other stream commands.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("stream-update-status")
	@Tag("1")
	@Example("")
	public Void streamUpdateStatus(@Example("") @Param("id") FileId id, @Example("") @Param("status") StreamStatus status );
	
	/**
	 * Pages backup entries newer than last-checkup. The example "0" is a zero time, which would
	 * ask for everything.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("list-backup-infos")
	@Tag("4")
	@Example("")
	public PagerWithTimestamp<BackupFileInfo> listBackupInfo(@Example("0") @Param("last-checkup") Date lastCheckup, @Example("") @Param("options") ListOptions options);
	
	/**
	 * Device selects the scope: null means the current device, "*" means every device with backup
	 * data, and any other value is read as a specific device id.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("clear-backup")
	@Description("<div style='white-space:pre'>FOR TESTS ONLY!\n" + 
			"clear all backup data associated with all devices or specific device.\n" + 
			"\n" + 
			"device might be:\n" + 
			" - null - delete the backup data associated with the current device\n" + 
			" - \"*\" - delete backup data associated with every device that has backup data\n" + 
			" - \"[specific device id]\" - delete the backup data associated with the specific device\n" + 
			"\n" + 
			"\n" + 
			" Please note that this method is not much optimized since it will be used for testing only\n" + 
			"</div>")
	@Tag("4")
	@Example("")
	public Void clearBackup(@Example("0") @Param("device") String device);
	
	/**
	 * Each item is classified by local path and hash. For example, "/c/3.txt" comes back NOTFOUND
	 * with a parentId and null fileId and hash, while "/a/b/c/2.txt" comes back DIFFHASH with a
	 * fileId and the stored hash "thehash222".
	 */
	@Authorisation(Authorisation.Type.user)
	@Command(value = "offer-backup")
	@Description("<div style='white-space:pre'>There is a new method: Files#offerBackup with a single argument OfferBackupRequest and returns OfferBackupResponse.\n" + 
			"\n" + 
			"\n" + 
			"Currently OfferBackupRequest contains a single array of Items, and in the future we might add a map of \"renames\".\n" + 
			"\n" + 
			"Each item in the request contains local path and hash.\n" + 
			"Sample request:\n" + 
			"\n" + 
			"{\n" + 
			"  \"items\" : [ {\n" + 
			"    \"localPath\" : \"/a/b/c/1.txt\",\n" + 
			"    \"hash\" : \"thehash1\"\n" + 
			"  }, {\n" + 
			"    \"localPath\" : \"/a/b/c/2.txt\",\n" + 
			"    \"hash\" : \"thehash2\"\n" + 
			"  }, {\n" + 
			"    \"localPath\" : \"/c/3.txt\",\n" + 
			"    \"hash\" : \"thehash3\"\n" + 
			"  }, {\n" + 
			"    \"localPath\" : \"/b/c/4.txt\",\n" + 
			"    \"hash\" : \"thehash4\"\n" + 
			"  }, {\n" + 
			"    \"localPath\" : \"/bb/5.txt\",\n" + 
			"    \"hash\" : \"thehash5\"\n" + 
			"  } ]\n" + 
			"}\n" + 
			"\n" + 
			"\n" + 
			"OfferBackupResponse contains array of results for each item. Each item contains\n" + 
			"- localPath : never empty, matches one of the items passed with the request\n" + 
			"- type: never empty, migh be SAMEHASH, NOTFOUND, DIFFHASH\n" + 
			"- fileId : migh be empty, it contains value ONLY if type != NOTFOUND\n" + 
			"- parentId: might be empty, it contains value ONLY if type ==  NOTFOUND\n" + 
			"- hash: might be empty, it has value only if type != 'NOTFOUND'\n" + 
			"\n" + 
			"Sample response:\n" + 
			"{\n" + 
			"  \"items\" : [ {\n" + 
			"    \"type\" : \"SAMEHASH\",\n" + 
			"    \"fileId\" : {\n" + 
			"      \"account\" : \"1044baee-fbe7-4dd1-bea6-76ed1a72c44a\",\n" + 
			"      \"key\" : \"0d498fbb-afa6-4872-8085-848f0aa7c089\",\n" + 
			"      \"parent\" : null,\n" + 
			"      \"name\" : null\n" + 
			"    },\n" + 
			"    \"parentId\" : null,\n" + 
			"    \"localPath\" : \"/a/b/c/1.txt\",\n" + 
			"    \"hash\" : \"thehash1\"\n" + 
			"  }, {\n" + 
			"    \"type\" : \"DIFFHASH\",\n" + 
			"    \"fileId\" : {\n" + 
			"      \"account\" : \"1044baee-fbe7-4dd1-bea6-76ed1a72c44a\",\n" + 
			"      \"key\" : \"fce03d3d-4074-4b7d-ab68-2dd60363f639\",\n" + 
			"      \"parent\" : null,\n" + 
			"      \"name\" : null\n" + 
			"    },\n" + 
			"    \"parentId\" : null,\n" + 
			"    \"localPath\" : \"/a/b/c/2.txt\",\n" + 
			"    \"hash\" : \"thehash222\"\n" + 
			"  }, {\n" + 
			"    \"type\" : \"NOTFOUND\",\n" + 
			"    \"fileId\" : null,\n" + 
			"    \"parentId\" : {\n" + 
			"      \"account\" : \"1044baee-fbe7-4dd1-bea6-76ed1a72c44a\",\n" + 
			"      \"key\" : \"51975759-863c-40c0-952f-e9ad3977e1f8\",\n" + 
			"      \"parent\" : null,\n" + 
			"      \"name\" : null\n" + 
			"    },\n" + 
			"    \"localPath\" : \"/c/3.txt\",\n" + 
			"    \"hash\" : null\n" + 
			"  }, {\n" + 
			"    \"type\" : \"NOTFOUND\",\n" + 
			"    \"fileId\" : null,\n" + 
			"    \"parentId\" : {\n" + 
			"      \"account\" : \"1044baee-fbe7-4dd1-bea6-76ed1a72c44a\",\n" + 
			"      \"key\" : \"f55f7d3d-da69-41b8-9453-0b64c963d867\",\n" + 
			"      \"parent\" : null,\n" + 
			"      \"name\" : null\n" + 
			"    },\n" + 
			"    \"localPath\" : \"/b/c/4.txt\",\n" + 
			"    \"hash\" : null\n" + 
			"  }, {\n" + 
			"    \"type\" : \"DIFFHASH\",\n" + 
			"    \"fileId\" : {\n" + 
			"      \"account\" : \"1044baee-fbe7-4dd1-bea6-76ed1a72c44a\",\n" + 
			"      \"key\" : \"04826bd0-c034-4a37-b4d6-bbfa3bb7ae93\",\n" + 
			"      \"parent\" : null,\n" + 
			"      \"name\" : null\n" + 
			"    },\n" + 
			"    \"parentId\" : null,\n" + 
			"    \"localPath\" : \"/bb/5.txt\",\n" + 
			"    \"hash\" : \"thehash555\"\n" + 
			"  } ]\n" + 
			"}\n" + 
			"</div>")
	@Tag("4")
	@Example("")
	public OfferBackupResponse offerBackup(@Example("0") @Param("request") OfferBackupRequest request);
	
	
	/**
	 * Uses the same path form as autoMetaGenerated. Per the description, the original image stands
	 * in as its own thumbnail when it is smaller than the thumbnail size.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command(value = "assign-self-thumb")
	@Description({
		"When image resolution is less that defined thumbnails resolution, ",
				"we do not need to generate thumbnails, the original image can be ", "assigned and returned as thumbnail instead" })
	@Tag("1")
	@Example("")
	public Void assignSelfThumb(@Example("gs://<bucket>/<drive>/<filekey>/<revision>/file") @Param("file-path") String filePath);
	
	/**
	 * Creates a file under parent whose content is passed inline as a String. quickFileRead reads
	 * such content back as a String.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("quick-file")
	public FileResult quickFile(@Param("parent")  FileId parent, 
			@Param("name")  String name,
			@Param("content-type") String contentType,
            @Param("content") String content);  
	
	/**
	 * The Java parameter is named file, but it is sent under the "id" parameter name like the
	 * other commands.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("quick-file-read")
	public String quickFileRead(@Param("id") FileId file);
	
	
	/**
	 * Takes no arguments and returns a Boolean. The command name is "bin-purge".
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("bin-purge")
	@Tag("4")
	@Example("Delete file or")
	public Boolean binPuge();
	
	/**
	 * Takes no arguments; the result is a FilesStorage value for the caller's account.
	 */
	@Authorisation(Authorisation.Type.user)
	@Command("storage")
	@Tag("4")
	@Example("")
	public FilesStorage accountStorage();

	/**
	 * An enum nested in an interface is implicitly public and static. It is used by the adv
	 * rename, copy, move and mkdir commands, while the plain "files-copy" command takes
	 * ResolveConflicts instead.
	 */
	enum DeduplicateStrategy {
		fail, override, duplicate
	}

	/**
	 * Nested classes in an interface are implicitly static. The serial suppression covers the
	 * anonymous HashMap subclasses created in build.
	 */
	@SuppressWarnings("serial")
	class RecentsFileExampleBuilder implements Example.Builder {
		@Override
		public Object build() {

			// Builds two sample entries. The first is "documents", created, with no profile and
			// position "1"; the second is "music", opened, with an AccountProfile and an empty
			// map. Its second argument is a random UUID string, so each build yields a different
			// value.
			return new Pager<>(Arrays.asList(
					new RecentFile(new FileResult("test"), null, "documents", new Date(),
							RecentFile.Type.created, new HashMap<String, String>() {
								{
									// Double-brace initialisation: an anonymous HashMap subclass
									// whose instance initialiser adds one entry, the "position"
									// key that makeRecent's metadata example names.
									put("position", "1");
								}
							}),
					new RecentFile(new FileResult("test"), new AccountProfile(), "music",
							new Date(), RecentFile.Type.opened, new HashMap<String, String>() {
							})
					), UUID.randomUUID().toString());
		}
	}

	/**
	 * Request item for makeRecents and makeRecentsOpt. A no-arg constructor plus setters lets it
	 * be filled field by field.
	 */
	@SuppressWarnings("serial")
	public class MakeRecentRequestItem {
		public MakeRecentRequestItem() {
			super();
		}

		/**
		 * Leaves timestamp null. Only the three-argument constructor sets it.
		 */
		public MakeRecentRequestItem(FileId fileId, Map<String, String> metadata) {
			super();
			this.fileId = fileId;
			this.metadata = metadata;
		}

		private FileId fileId;

		/**
		 * Has a getter but no setter, so after construction it is fixed at whatever the
		 * constructor gave, null by default.
		 */
		private Long timestamp;

		public FileId getFileId() {
			return fileId;
		}

		private Map<String, String> metadata;

		public Map<String, String> getMetadata() {
			return metadata;
		}

		public Long getTimestamp() {
			return timestamp;
		}

		public void setFileId(FileId fileId) {
			this.fileId = fileId;
		}

		public void setMetadata(Map<String, String> metadata) {
			this.metadata = metadata;
		}

		/**
		 * The only constructor that sets all three fields. A null timestamp here behaves the same
		 * as the two-argument constructor.
		 */
		public MakeRecentRequestItem(FileId id, Map<String, String> map, Long timestamp) {
			super();
			this.fileId = id;
			this.metadata = map;
			this.timestamp = timestamp;
		}
	}

	/**
	 * Request item for removeRecentsOpt, holding the same file id and category pair that
	 * removeRecent takes as separate arguments.
	 */
	@SuppressWarnings("serial")
	public class RemoveRecentRequestItem {

		public RemoveRecentRequestItem() {
			super();
		}

		/**
		 * Stores both values as given; neither is checked for null.
		 */
		public RemoveRecentRequestItem(FileId fileId, String category) {
			super();
			this.fileId = fileId;
			this.category = category;
		}

		private FileId fileId;

		private String category;

		public String getCategory() {
			return category;
		}

		public FileId getFileId() {
			return fileId;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setFileId(FileId fileId) {
			this.fileId = fileId;
		}
	}

	/**
	 * Sample for listDirUrls: two FileUrl values built from empty strings and a fixed cursor text,
	 * so every build looks the same.
	 */
	@SuppressWarnings("serial")
	class ListDirUrlsExampleBuilder implements Example.Builder {

		@Override
		public Object build() {

			return new Pager<>(Arrays.asList(new FileUrl(""), new FileUrl("")),
					"encodedCursorString");
		}
	}

	/**
	 * Same pattern as ListDirUrlsExampleBuilder, but with FilePath entries for listDirPaths.
	 */
	@SuppressWarnings("serial")
	class ListDirPathsExampleBuilder implements Example.Builder {

		@Override
		public Object build() {
			return new Pager<>(Arrays.asList(new FilePath(""), new FilePath("")),
					"encodedCursorString");
		}
	}

	/**
	 * Result type of the three url-and-revision commands. It pairs the URL with the revision it
	 * points at, so a caller learns which revision was chosen.
	 */
	@SuppressWarnings("serial")
	public class UrlAndRevision {
		public UrlAndRevision() {
			super();
		}

		/**
		 * Sets both fields exactly as given. Either may be null.
		 */
		public UrlAndRevision(String url, String revision) {
			super();
			this.url = url;
			this.revision = revision;
		}

		private String url;

		private String revision;

		public String getRevision() {
			return revision;
		}

		// Example instance: the argument is ignored, placeholder values are used
		public UrlAndRevision(String value) {
			super();
			this.url = "https://path-to-binary";
			// A new random UUID on every call, so repeated example instances differ in revision
			// while the URL stays the same.
			this.revision = UUID.randomUUID().toString();
		}

		public String getUrl() {
			return url;
		}

		public void setRevision(String revision) {
			this.revision = revision;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
