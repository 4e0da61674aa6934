/*
 * Declares the group commands of the connect server's "/api" resource under the "group" path: each
 * abstract method pairs a Java signature with a command name, a user-level authorisation marker,
 * and description, parameter and example annotations. The methods fall into families: accepting
 * unknown groups, checking and listing events, creating groups, changing files, messages and
 * members, group settings, search, unread counts, configuration and blocking. Many changing
 * commands come as a plain form and a "-with-metadata" form that adds a Map<String, String>
 * argument, and several take a clear-seen flag. The one nested class builds the sample result
 * named by the example annotation on loadUpdatedGroups.
 */
package com.fenlerel.connect.common.api;

import com.fenlerel.connect.common.beans.BlockedProfile;
import com.fenlerel.connect.common.beans.GroupEventInfo;
import com.fenlerel.connect.common.beans.GroupEventsList;
import com.fenlerel.connect.common.beans.GroupFileOrMember;
import com.fenlerel.connect.common.beans.GroupProfile;
import com.fenlerel.connect.common.beans.GroupSearchResult;
import com.fenlerel.connect.common.beans.GroupsConfiguration;
import com.fenlerel.connect.common.beans.ListEventsFilter;
import com.fenlerel.connect.common.beans.PaginatedResults;
import com.fenlerel.connect.common.files.FileId;
import com.fenlerel.connect.common.files.ListOptions;
import com.fenlerel.connect.common.io.Authorisation;
import com.fenlerel.connect.common.io.Command;
import com.fenlerel.connect.common.io.Description;
import com.fenlerel.connect.common.io.Example;
import com.fenlerel.connect.common.io.Param;
import com.fenlerel.connect.common.io.Path;
import com.fenlerel.connect.common.io.Result;
import com.fenlerel.connect.common.io.Server;
import com.fenlerel.connect.common.io.Transactionless;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

@Path("group")
@Server(value = Server.Type.connect, resource = "/api")
public interface Groups {

    /**
     * The group id is a boxed Long, so a null can reach the implementation, unlike getGroup
     * further down, which takes a primitive long. The declared return type is GroupProfile, so an
     * implementation can hand back the accepted group's profile.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("accept-unknown-group")
    @Description("Accept unknown group")
    @Result("None")
    GroupProfile acceptUnknownGroup(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group);

    /**
     * Same single-argument shape as acceptUnknownGroup, under a separate command name, so the two
     * actions are chosen by command and not by a flag.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("accept-and-mute-unknown-group")
    @Description("Accept and mute unknown group")
    @Result("None")
    GroupProfile acceptAndMuteUnknownGroup(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group);

    /**
     * The Void return type allows only null as a result, so callers get no data back and learn of
     * success only by the call completing.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("mark-seen")
    @Description("For the current user, marks all events in a specified group, which " +
                 "have occurred up to this point, as seen")
    @Result("None")
    Void markSeen(
            @Param("group")
            @Description("Group for which to mark events as seen")
            @Example("2")
                    Long group);

    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("check-and-get-events")
    @Description("Check if events with given messageIds exist and return the existing events")
    @Result("Map of messageId to GroupEventInfo(if the event exists)")
    Map<String, GroupEventInfo> checkAndGetEvents(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    Long groupId,
            @Param("events")
            @Description("Set of messageIds")
            @Example({"a", "b", "c"})
                    Set<String> messageId);

    /**
     * Shares its inputs with checkAndGetEvents, but each value in the returned map is a Boolean,
     * so a caller that only needs presence gets no event data. For example, an input of {"a", "b"}
     * yields a map keyed by those ids.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("check-events-exist")
    @Description("Check if events with giver messageIds exist in the datastore")
    @Result("Map of messageId to boolean (exists or not)")
    Map<String, Boolean> checkEventsExist(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    Long groupId,
            @Param("events")
            @Description("Set of messageIds")
            @Example({"a", "b", "c"})
                    Set<String> messageId);

    /**
     * Unlike most commands here, the group id is a primitive long, so a null id cannot be passed
     * through this signature. A caller holding a Long must unbox it first, and a null Long would
     * throw NullPointerException at that point.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-get")
    @Example("account")
    @Description("Retrieves a group")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile getGroup(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group);

    /**
     * One of two createGroup overloads. This one takes only account and file sets, while the one
     * at create-new-group also takes a leading Long group id. Java picks between them by parameter
     * list, so createGroup(accounts, files) lands here and createGroup(id, accounts, files) lands
     * on the other.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("create-group")
    @Description("Creates a new group")
    @Result("Object containing info about the group")
    @Example("account")
    @Transactionless
    GroupProfile createGroup(
            @Param("accounts")
            @Description("Accounts to add to the new group")
            @Example({"account1", "account2", "account3", "account4", "account5"})
                    Set<String> accounts,
            @Param("files")
            @Description("Ids of the files, that the group will be notified about")
            @Example({"account1", "account2"})
                    Set<FileId> files
    );

    /**
     * Takes a single other account as a String rather than a Set, since a personal group pairs the
     * current user with exactly one other account. The command name says it either finds an
     * existing group or creates one.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("find-or-create-personal-group")
    @Description("Finds or creates a new personal group for the current user and another user")
    @Result("Object containing info about the group")
    @Example("account,true,2")
    @Transactionless
    GroupProfile findOrCreatePersonalGroup(
            @Param("account")
            @Description("Account id of the other member to add to the personal group")
            @Example("account1")
                    String account,
            @Param("files")
            @Description("Ids of the files, that the group will be notified about")
            @Example({"account1", "account2"})
                    Set<FileId> files
    );

    /**
     * Takes three inputs: the group, a ListEventsFilter for the date range, and ListOptions for
     * paging and order. Its sample output is produced by a builder class in Partners.Util rather
     * than by a literal.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("list-group-events")
    @Description("Returns group events, filtered by min and max date")
    @Result("List of the group events of the current user filtered by min and max date")
    @Example(builder = Partners.Util.GroupEventInfoResults.class, value = "nextCursor")
    GroupEventsList listEvents(
        @Param("group")
        @Description("Group ID")
        @Example("2")
                Long group,
        @Param("filter")
        @Description("Date range")
        @Example("January 12, 2010")
                ListEventsFilter filter,
        @Param("options")
        @Description("You can specify from which result to start, how many results to have and the sorting order")
        @Example("test")
                ListOptions listOptions
    );

    /**
     * Has the same signature as groupRemoveEvents but a different command name, so which behaviour
     * runs depends only on the command invoked. Event ids are Longs in a Set, so duplicate ids
     * collapse to one.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-mark-events-removed")
    @Description("Mark events as removed from group")
    @Result("Group profile")
    @Example("account")
    @Transactionless
    GroupProfile groupMarkEventsRemoved(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group,
            @Param("ids")
            @Description("Ids of events to be removed")
            @Example({"1", "2"})
                    Set<Long> ids
        );

    /**
     * Same parameters as groupMarkEventsRemoved, a group id and a Set of Long event ids, and both
     * return a GroupProfile.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-remove-events")
    @Description("Remove event from group")
    @Result("Group profile")
    @Example("account")
    @Transactionless
    GroupProfile groupRemoveEvents(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group,
            @Param("ids")
            @Description("Ids of events to be removed")
            @Example({"1", "2"})
                    Set<Long> ids);

    @Authorisation(Authorisation.Type.user)
    @Command("group-add-files-clear")
    @Description("Add files to group")
    @Result("Object containing information about the group")
    @Example("account")
    @Transactionless
    GroupProfile groupAddFiles(
        @Param("group")
        @Description("Group ID")
        @Example("2")
                Long group,
        @Param("files")
        @Description("Ids of files to add")
        @Example({"account1", "account2"})
                Set<FileId> callObject,
        @Param("clear-seen")
        @Description("Whether or not to set everything as seen in this group for the user performing this action")
                boolean clearSeen);


    @Authorisation(Authorisation.Type.user)
    @Command("group-add-files-clear-with-metadata")
    @Description("Add files to group with metadata")
    @Result("Object containing information about the group")
    @Example("account")
    @Transactionless
    GroupProfile groupAddFilesWithMetadata(
            @Param("group")
            @Description("Group ID")
            @Example("2")
            Long group,
            @Param("files")
            @Description("Ids of files to add")
            @Example({"account1", "account2"})
            Set<FileId> callObject,
            @Param("metadata")
            @Description("Metadata")
            Map<String, String> metadata,
            @Param("clear-seen")
            @Description("Whether or not to set everything as seen in this group for the user performing this action")
            boolean clearSeen);



    @Authorisation(Authorisation.Type.user)
    @Command("group-cancel-upload")
    @Description("Cancel upload and remove event from group")
    @Example("account")
    Void groupCancelUpload(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group,
                    @Param("event")
                    @Description("Event id")
                    @Example("123")
            Long event
    );

    @Authorisation(Authorisation.Type.user)
    @Command("group-remove-files-clear")
    @Description("Remove files from group")
    @Result("Object containing information about the group, with the new set of files")
    @Example({"account1", "account2", "account3", "account4", "account5"})
    @Transactionless
    GroupProfile groupRemoveFiles(
        @Param("group")
        @Description("Group ID")
        @Example("2")
                Long group,
        @Param("files")
        @Description("IDs of the files that should be removed")
        @Example({"account1", "account2"})
                Set<FileId> fileId,
        @Param("clear-seen")
                boolean clearSeen);

    /**
     * Metadata variant of groupRemoveFiles, keeping the order: group, files, metadata, clear-seen.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-remove-files-clear-with-metadata")
    @Description("Remove files from group with metadata")
    @Result("Object containing information about the group, with the new set of files")
    @Example({"account1", "account2", "account3", "account4", "account5"})
    @Transactionless
    GroupProfile groupRemoveFilesWithMetadata(
            @Param("group")
            @Description("Group ID")
            @Example("2")
            Long group,
            @Param("files")
            @Description("IDs of the files that should be removed")
            @Example({"account1", "account2"})
            Set<FileId> fileId,
            @Param("metadata")
            @Description("Metadata")
            Map<String, String> metadata,
            @Param("clear-seen")
            boolean clearSeen);

    /**
     * The message is a plain String, sent alongside the group id and the clear-seen flag. The
     * result is the group's profile rather than the new event.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-add-message")
    @Description("Add message to group")
    @Result("Object containing information about the group, with the members")
    @Example("account")
    @Transactionless
    GroupProfile groupMessage(
        @Param("group")
        @Description("Group ID")
        @Example("2")
                Long group,
        @Param("message")
        @Description("The message")
        @Example("Hello, world!")
                String message,
        @Param("clear-seen")
        @Description(
            "Whether or not to set everything as seen in this group for the user performing this action")
                boolean clearSeen);

    /**
     * Same as groupMessage with a metadata map inserted before clear-seen. Both commands share the
     * description text "Add message to group" and differ only in command name and the extra
     * argument.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-add-message-with-metadata")
    @Description("Add message to group")
    @Result("Object containing information about the group, with the members")
    @Example("account")
    @Transactionless
    GroupProfile groupMessageWithMetadata(
            @Param("group")
            @Description("Group ID")
            @Example("2")
            Long group,
            @Param("message")
            @Description("The message")
            @Example("Hello, world!")
            String message,
            @Param("metadata")
            @Description("Metadata")
            Map<String, String> metadata,
            @Param("clear-seen")
            @Description(
                    "Whether or not to set everything as seen in this group for the user performing this action")
            boolean clearSeen);

    /**
     * Account ids are Strings in a Set, so naming the same account twice adds it once at the Java
     * level. The clear-seen flag follows the same pattern as the file and message commands.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-add-accounts-clear")
    @Description("Add members to group")
    @Result("Object containing information about the group, with the new members")
    @Example("account")
    @Transactionless
    GroupProfile groupAddAccounts(
        @Param("group")
        @Description("Group ID")
        @Example("2")
                Long group,
        @Param("accounts")
        @Description("IDs of accounts to add")
        @Example({"account1", "account2"})
                Set<String> accounts,
        @Param("clear-seen")
        @Description(
            "Whether or not to set everything as seen in this group for the user performing this action")
                boolean clearSeen);

    /**
     * Metadata variant of groupAddAccounts, with the metadata map placed third and clear-seen
     * last, as in the other metadata variants.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-add-accounts-clear-with-metadata")
    @Description("Add members to group with metadata")
    @Result("Object containing information about the group, with the new members")
    @Example("account")
    @Transactionless
    GroupProfile groupAddAccountsWithMetadata(
            @Param("group")
            @Description("Group ID")
            @Example("2")
            Long group,
            @Param("accounts")
            @Description("IDs of accounts to add")
            @Example({"account1", "account2"})
            Set<String> accounts,
            @Param("metadata")
            @Description("Metadata")
            Map<String, String> metadata,
            @Param("clear-seen")
            @Description("Whether or not to set everything as seen in this group for the user performing this action")
            boolean clearSeen);

    @Authorisation(Authorisation.Type.user)
    @Command("group-remove-accounts-clear")
    @Description("Remove accounts from a group")
    @Result("Object containing information about the group, with the new set of accounts")
    @Example("account")
    @Transactionless
    GroupProfile groupRemoveAccounts(
        @Param("group")
        @Description("Group ID")
        @Example("2")
                Long group,
        @Param("accounts")
        @Description("IDs of accounts to be removed")
        @Example({"account1", "account2"})
                Set<String> accounts,
        @Param("clear-seen")
                boolean clearSeen
    );

    /**
     * Metadata variant of groupRemoveAccounts, following the same argument order as the other
     * "-with-metadata" commands.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-remove-accounts-clear-with-metadata")
    @Description("Remove accounts from a group with metadata")
    @Result("Object containing information about the group, with the new set of accounts")
    @Example("account")
    @Transactionless
    GroupProfile groupRemoveAccountsWithMetadata(
            @Param("group")
            @Description("Group ID")
            @Example("2")
            Long group,
            @Param("accounts")
            @Description("IDs of accounts to be removed")
            @Example({"account1", "account2"})
            Set<String> accounts,
            @Param("metadata")
            @Description("Metadata")
            Map<String, String> metadata,
            @Param("clear-seen")
            boolean clearSeen
    );

    /**
     * Takes no account argument, because the account removed is the current user's. It returns
     * GroupProfile, while deleteGroup returns Void.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("leave-group")
    @Description("Remove the current user from the group")
    @Result("Returns the group without this user")
    @Example("account")
    GroupProfile leaveGroup(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group);

    /**
     * Metadata variant of leaveGroup. Metadata is the second and last argument, since there is no
     * clear-seen flag here.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("leave-group-with-metadata")
    @Description("Remove the current user from the group with metadata")
    @Result("Returns the group without this user")
    @Example("account")
    GroupProfile leaveGroupWithMetadata(
            @Param("group")
            @Description("Group ID")
            @Example("2")
            Long group,
            @Param("metadata")
            @Description("Metadata")
            Map<String, String> metadata);

    /**
     * Void return, so a caller receives only null and must rely on the call completing without an
     * exception to know it went through.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("delete-group")
    @Description("Deletes a group")
    @Result("None")
    @Transactionless
    Void deleteGroup(
            @Param("group")
            @Description("Id of the group to delete")
            @Example("2")
                    Long group);

    /**
     * Returns one page of GroupProfile wrapped in PaginatedResults. The ListOptions argument
     * carries the start position, page size and sort order for that page.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("list-groups")
    @Description("Lists all groups that the current user is member of")
    @Result("List of the groups of the current user as specified by the options parameter")
    @Example(builder = Partners.Util.GroupEventInfoResults.class, value = "nextCursor")
    @Transactionless
    PaginatedResults<GroupProfile> listGroups(
            @Param("options")
            @Description("You can specify from which result to start, how many results to have and the sorting order")
            @Example("test")
                    ListOptions options);

    /**
     * Same signature as listGroups, under a different command, so visible and hidden groups are
     * fetched by separate calls rather than by a flag.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("list-hidden-groups")
    @Description("Lists all hidden groups that the current user is member of")
    @Result("List of the hidden groups of the current user as specified by the options parameter")
    @Example(builder = Partners.Util.GroupEventInfoResults.class, value = "nextCursor")
    @Transactionless
    PaginatedResults<GroupProfile> listHiddenGroups(
            @Param("options")
            @Description("You can specify from which result to start, how many results to have and the sorting order")
            @Example("test")
                    ListOptions options);

    /**
     * Both ids are primitive longs, so neither can be null. The event is looked up within the
     * given group, and the pair identifies a single GroupEventInfo.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("group-event-info")
    @Description("Retrieves object containing information about a group event")
    @Result("Object containing information about a group event")
    @Example("test")
    @Transactionless
    GroupEventInfo getGroupEventInfo(
            @Param("group")
            @Description("group id")
            @Example("2")
                    long group,
            @Param("event")
            @Description("event id")
            @Example("1")
                    long event);

    /**
     * The group id is a primitive long and the name is a String, so a null name can still be
     * passed through this signature.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("save-group-name")
    @Description("Saves the name of the group")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile saveGroupName(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group,
            @Param("name")
            @Description("Group name")
            @Example("test")
                    String name);

    /**
     * The picture is passed as a String of Base64 text, not as bytes, together with a separate
     * contentType String.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("save-group-picture")
    @Description("Save profile picture for custom identity")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile saveGroupPicture(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group,
            @Param("picture")
            @Description("Base64-encoded picture")
            @Example("R0lGODlhAQABAIAAAAUEBAAAACwAAAAAAQABAAACAkQBADs=")
                    String picture,
            @Param("contentType")
            @Description("Content type of image; must start with 'image/'")
            @Example("image")
                    String contentType);

    /**
     * Takes only the group id. Like the save counterpart, it returns the group's profile.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("remove-group-picture")
    @Description("Remove group picture")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile removeGroupPicture(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group);

    /**
     * One boolean drives both directions: hideGroup(id, true) hides and hideGroup(id, false)
     * unhides, both through the same command.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("hide-group")
    @Description("Hide group")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile hideGroup(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group,
            @Param("hide")
            @Description("Hide/unhide group")
            @Example("true")
                    boolean hide);

    /**
     * Follows the same toggle pattern as hideGroup, with the boolean selecting mute or unmute.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("mute-group")
    @Description("Mute/unmute group")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile muteGroup(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group,
            @Param("mute")
            @Description("Mute/unmute group")
            @Example("true")
                    boolean mute);

    /**
     * Another two-way toggle: the boolean selects clear or unclear through the same command, and
     * the updated profile is returned either way.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("clear-group-content")
    @Description("Clear/unclear group content")
    @Result("Object containing info about the group")
    @Transactionless
    GroupProfile clearGroupContent(
            @Param("group")
            @Description("Id of the group")
            @Example("2")
                    long group,
            @Param("clear")
            @Description("Clear/unclear group content")
            @Example("true")
                    boolean clear);

    /**
     * The Java name fileNameFilter is published as "filter". Results are GroupFileOrMember items,
     * one page at a time as set by options. The sample output comes from a builder class in
     * Partners.Util.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("search-groups-events")
    @Description("Retrieves events for a group.")
    @Result("Object containing the items, as requested and the cursor to the next set of results")
    @Example(builder = Partners.Util.GroupFileOrMemberResults.class, value = "test")
    @Transactionless
    PaginatedResults<GroupFileOrMember> searchGroupEvents(
            @Param("group")
            @Description("Group ID")
            @Example("2")
                    Long group,
            @Param("filter")
            @Description("Events are associated with files. This method will return only those events associated " +
                         "with files for which the name contains filter. Filter is not case-sensitive")
            @Example("ab")
                    String fileNameFilter,
            @Param("options")
            @Description("You can specify from which result to start, how many results to have and the sorting order")
            @Example("test")
                    ListOptions options);

    /**
     * Searches across groups rather than within one, so there is no group argument. Each item is a
     * GroupSearchResult, paged by options.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("search-groups")
    @Description("Retrieves filtered group and group file search result")
    @Result("Object containing the items, as requested and the cursor to the next set of results")
    @Example(builder = Partners.Util.GroupSearchResults.class, value = "test")
    @Transactionless
    PaginatedResults<GroupSearchResult> searchGroups(
            @Param("filter")
            @Description("This is used to filter files and members. The group and group file search result is included if any of the file names in the group or any of the group members contains this filter")
            @Example("ab")
                    String filter,
            @Param("options")
            @Description("You can specify from which result to start, how many results to have and the sorting order")
            @Example("test")
                    ListOptions options);

    /**
     * Takes no arguments, since the count is for the current user. It returns a boxed Integer.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("total-unread-groups")
    @Description("Retrieves the number of unread groups")
    @Result("Number of unread groups")
    @Example("2")
    @Transactionless
    Integer totalUnreadGroups();

    /**
     * The counterpart of totalUnreadGroups that counts messages rather than groups, also taking no
     * arguments and returning a boxed Integer.
     */
    @Authorisation(Authorisation.Type.user)
    @Command("total-unread")
    @Description("Retrieves the number of unread messages, from all the groups that the current " +
                 "user participates in")
    @Result("Number of unread messages")
    @Example("3")
    @Transactionless
    Integer totalUnreadMessages();

    /**
     * Although this returns a configuration object, it still takes ListOptions, described with the
     * same paging and order text as the list commands.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("load-groups-configuration")
    @Description("Load configuration")
    @Result("Object containing info about group configuration")
    @Example("test")
    GroupsConfiguration loadGroupsConfiguration(
            @Param("options")
            @Description("You can specify from which result to start, how many results to have and the sorting order")
            @Example("test")
                    ListOptions listOptions);

    @Authorisation(Authorisation.Type.user)
    @Command("block-user")
    @Description({"Block/unblock a user. The blocked user will ", "no longer be able to communicate with current user."})
    @Result("None")
    @Transactionless
    Void block(
            @Param("user-id")
            @Description("ID of the other user which will be blocked/unblocked")
            @Example("some user ID")
                    String userId,
            @Param("block")
            @Description({"If true, the user will be blocked, ", "if false, the  user will be unblocked"})
                    boolean block);

    @Authorisation(Authorisation.Type.user)
    @Command("list-blocked")
    @Description("Show information about the blocked users by the current user.")
    @Result({
            "Object containing the items, as requested ",
            "and the cursor to the next set of results. ",
            "Each result contains the profile of the blocked user ",
            "And the date he has been blocked."})
    @Example(builder = Partners.Util.BlockedProfileResults.class, value = "test")
    @Transactionless
    PaginatedResults<BlockedProfile> listBlocked(
            @Param("options")
            @Description("You can specify from which result to start, how many results to have and the sorting order")
            @Example("test")
                    ListOptions options);

    /**
     * Metadata variant of the two-set createGroup. The Java name inMetadata is published as
     * "metadata", and the map comes last because there is no clear-seen flag.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("create-group-with-metadata")
    @Description("Creates a new group with metadata")
    @Result("Object containing info about the group")
    @Example("account")
    GroupProfile createGroupWithMetadata(
            @Param("accounts")
            @Description("Accounts to add to the new group")
            @Example({"account1", "account2", "account3", "account4", "account5"})
                    Set<String> accounts,
            @Param("files")
            @Description("Ids of the files, that the group will be notified about")
            @Example({"account1", "account2"})
                    Set<FileId> files,
            @Param("metadata")
            @Description("Metadata")
                    Map<String, String> inMetadata
    );

    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("create-new-group")
    @Description("Creates a new group by copying another group")
    @Result("Object containing info about the group")
    @Example("account")
    GroupProfile createGroup(
            @Param("group")
                    Long groupId,
            @Param("accounts")
            @Description("Accounts to add to the new group")
            @Example({"account1", "account2", "account3", "account4", "account5"})
                    Set<String> accounts,
            @Param("files")
            @Description("Ids of the files, that the group will be notified about")
            @Example({"account1", "account2"})
                    Set<FileId> files
    );

    /**
     * Named createNewGroupWithMetadata rather than as a createGroup overload, and combines the
     * source group id with both sets and a metadata map.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("create-new-group-with-metadata")
    @Description("Creates a new group with metadata by copying another group")
    @Result("Object containing info about the group")
    @Example("account")
    GroupProfile createNewGroupWithMetadata(
            @Param("group")
                    Long groupId,
            @Param("accounts")
            @Description("Accounts to add to the new group")
            @Example({"account1", "account2", "account3", "account4", "account5"})
                    Set<String> accounts,
            @Param("files")
            @Description("Ids of the files, that the group will be notified about")
            @Example({"account1", "account2"})
                    Set<FileId> files,
            @Param("metadata")
            @Description("Metadata")
                    Map<String, String> inMetadata
    );

    /**
     * Metadata variant of findOrCreatePersonalGroup, with the metadata map added as the last
     * argument after the single account and the file set.
     */
    @Authorisation(Authorisation.Type.user)
    @Transactionless
    @Command("find-or-create-personal-group-with-metadata")
    @Description("Finds or creates a new personal group with metadatafor the current user and another user")
    @Result("Object containing info about the group")
    @Example("account,true,2")
    GroupProfile findOrCreatePersonalGroupWithMetadata(
            @Param("account")
            @Description("Account id of the other member to add to the personal group")
            @Example("account1")
                    String account,
            @Param("files")
            @Description("Ids of the files, that the group will be notified about")
            @Example({"account1", "account2"})
                    Set<FileId> files,
            @Param("metadata")
            @Description("Metadata")
                    Map<String, String> inMetadata
    );

    @Authorisation(Authorisation.Type.user)
    @Command("load-updated-groups")
    @Description("Returns all the groups that had activity since the date supplied")
    @Example(builder = GroupProfilePaginatedResultsBuilder.class)
    @Transactionless
    PaginatedResults<GroupProfile> loadUpdatedGroups(
            @Description("The date of the last known update")
            @Param("since")
                    Date lastUpdated,
            @Description("Set to true if you want to receive ALL member ids, not just some of those")
            @Example()
            @Param("include-all-members")
                    boolean inclueAllMembers,
            @Param("options")
            @Example()
            @Description("You can specify from which result to start and  how many results to have")
                    ListOptions options);

    class GroupProfilePaginatedResultsBuilder implements Example.Builder {

        /**
         * Builds a fresh object on every call rather than returning a shared one, so nothing in
         * one sample carries over to the next.
         */
        @Override
        public Object build() {
            // The first constructor argument is a new random UUID string, so two calls give
            // different values there. The item list starts empty and is filled below.
            final PaginatedResults<GroupProfile> results =
                new PaginatedResults<>(UUID.randomUUID().toString(),
                    new ArrayList<GroupProfile>());
            // A default GroupProfile. Only its last event is set before it is added.
            final GroupProfile prof = new GroupProfile();
            // Gives the profile a default GroupEventInfo, so its last event in the sample is an
            // object rather than null.
            prof.setLastEvent(new GroupEventInfo());
            // Adds the profile to the list held by the results through getItems(), rather than
            // passing it to the constructor.
            results.getItems().add(prof);
            // Returned as Object, as Example.Builder's build() signature requires, so the caller
            // receives the PaginatedResults without its static generic type.
            return results;
        }
    }
}
