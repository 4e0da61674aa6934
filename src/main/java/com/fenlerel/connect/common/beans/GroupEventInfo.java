/*
 * Serializable description of one group event: the acting account, the event type, a date, lists
 * of affected accounts and files, an optional removal date, payload and metadata maps, a message,
 * and numeric group and event ids. The lists and maps start empty, so the size calls in
 * toShortString and toString work on a default-built instance unless a setter has replaced them
 * with null. GroupFileInfo pairs a FileResult with an access string and a StreamStatus for each
 * file in the event.
 */
package com.fenlerel.connect.common.beans;

import com.fenlerel.connect.common.files.FileResult;
import com.fenlerel.connect.common.files.StreamStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupEventInfo implements Serializable {
	private static final long serialVersionUID = -3505506057481227520L;

	/**
	 * Plain id of the acting account; the account field holds its profile.
	 */
	private String accountId;
	private AccountProfile account;
	private GroupEventType type;
	private Date date;
	private List<AccountProfile> accounts = new ArrayList<>();
	private List<GroupFileInfo> files = new ArrayList<>();
	/**
	 * Stays null unless a setter fills it.
	 */
	private Date removed;
	private Map<String, String> payload = new HashMap<>();
	private Map<String, String> metadata = new HashMap<>();

	private String message;
	/**
	 * Both ids default to zero on the no-argument path.
	 */
	private long groupId;
	private long eventId;

	/**
	 * One file attached to an event, with its access string and stream status; it is serializable
	 * so it can travel inside the enclosing event.
	 */
	public static class GroupFileInfo implements Serializable {
		private static final long serialVersionUID = -2661513106516594970L;
		private FileResult file;
		private String access;
		private StreamStatus status;

		public GroupFileInfo() {
		}

		public GroupFileInfo(FileResult file, String access, StreamStatus status) {
			this.file = file;
			this.access = access;
			this.status = status;
		}

		public String getAccess() {
			return access;
		}

		public FileResult getFile() {
			return file;
		}

		public StreamStatus getStatus() {
			return status;
		}

		public void setAccess(String access) {
			this.access = access;
		}

		public void setFile(FileResult file) {
			this.file = file;
		}

		public void setStatus(StreamStatus status) {
			this.status = status;
		}
	}

	public GroupEventInfo() {
	}

	/**
	 * Test fixture: fixed ids (group 2, event 1), a fixed account id, an AccountProfile built from
	 * the same seed, type filesAdded and the current time. The lists stay empty, so toShortString
	 * gives "filesAdded 0".
	 */
	public GroupEventInfo(String seed) {
		groupId = 2L;
		eventId = 1L;
		accountId = "account1@email.com";
		account = new AccountProfile(seed);
		type = GroupEventType.filesAdded;
		date = new Date();
	}

	public AccountProfile getAccount() {
		return account;
	}

	public String getAccountId() {
		return accountId;
	}

	public List<AccountProfile> getAccounts() {
		return accounts;
	}

	public Date getDate() {
		return date;
	}

	public long getEventId() {
		return eventId;
	}

	public List<GroupFileInfo> getFiles() {
		return files;
	}

	public long getGroupId() {
		return groupId;
	}

	public String getMessage() {
		return message;
	}

	public Map<String, String> getMetadata() {
		return metadata;
	}

	public Map<String, String> getPayload() {
		return payload;
	}

	public Date getRemoved() {
		return removed;
	}

	public GroupEventType getType() {
		return type;
	}

	public void setAccount(AccountProfile account) {
		this.account = account;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setAccounts(List<AccountProfile> accounts) {
		this.accounts = accounts;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public void setFiles(List<GroupFileInfo> files) {
		this.files = files;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMetadata(Map<String, String> metadata) {
		this.metadata = metadata;
	}

	public void setPayload(Map<String, String> payload) {
		this.payload = payload;
	}

	public void setRemoved(Date removed) {
		this.removed = removed;
	}

	public void setType(GroupEventType type) {
		this.type = type;
	}

	/**
	 * Builds a compact label from the type: message events add the message text, account events
	 * the number of accounts, file events the number of files, and every other type gives only its
	 * name. For example, filesRemoved with three files gives "filesRemoved 3". A null type returns
	 * "no type" before the switch, which would otherwise throw NullPointerException.
	 */
	public String toShortString() {
		if (type == null) return "no type";
		switch (type) {
			case message:
				// A null message is printed as the text "null".
				return type + " " + getMessage();
			case accountsAdded:
			case accountsRemoved:
				return type + " " + getAccounts().size();
			case filesAdded:
			case filesRemoved:
				return type + " " + getFiles().size();
			default:
				return type.toString();
		}
	}

	@Override
	public String toString() {
		// Prints only the sizes of the lists, not their contents, and leaves out the ids, payload
		// and metadata; it throws if accounts or files was set to null.
		return "GroupEventInfo{" +
				"type=" + type +
				", date=" + date +
				", accountId='" + accountId + '\'' +
				", account=" + account +
				", accounts=" + accounts.size() +
				", files=" + files.size() +
				'}';
	}
}
