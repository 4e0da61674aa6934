/*
 * Group settings for a user: accounts that are blocked and groups that are muted, each with the
 * time it happened, plus a paging cursor. Both lists start empty, and the three-argument
 * constructor replaces them with the caller's lists by reference, not by copy.
 */
package com.fenlerel.connect.common.beans;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupsConfiguration {
	private String cursor;
	private List<ItemBlocked> blocked = new ArrayList<>();

	public GroupsConfiguration() {
	}

	/**
	 * Ignores the seed, so both lists stay empty and the cursor stays null.
	 */
	public GroupsConfiguration(String seed) {
	}

	public GroupsConfiguration(List<ItemBlocked> blocked, List<ItemMuted> muted, String cursor) {
		this.blocked = blocked;
		this.muted = muted;
		this.cursor = cursor;
	}

	/**
	 * Although it is declared after the constructors, Java runs field initializers before any
	 * constructor body, so the three-argument constructor's assignment still replaces this empty
	 * list.
	 */
	private List<ItemMuted> muted = new ArrayList<>();

	public List<ItemBlocked> getBlocked() {
		return blocked;
	}

	public String getCursor() {
		return cursor;
	}

	public List<ItemMuted> getMuted() {
		return muted;
	}

	public void setBlocked(List<ItemBlocked> blocked) {
		this.blocked = blocked;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setMuted(List<ItemMuted> muted) {
		this.muted = muted;
	}

	/**
	 * A blocked account id and the time it was blocked.
	 */
	public static class ItemBlocked {
		private String accountId;
		private Date blocked;

		public ItemBlocked() {
		}

		public ItemBlocked(String accountId, Date blocked) {
			this.accountId = accountId;
			this.blocked = blocked;
		}

		public String getAccountId() {
			return accountId;
		}

		public Date getBlocked() {
			return blocked;
		}

		public void setAccountId(String accountId) {
			this.accountId = accountId;
		}

		public void setBlocked(Date blocked) {
			this.blocked = blocked;
		}
	}

	/**
	 * A muted group id and the time it was muted; the id is a long, like GroupProfile's id.
	 */
	public static class ItemMuted {
		private long groupId;
		private Date muted;

		public ItemMuted() {
		}

		public ItemMuted(long groupId, Date muted) {
			this.groupId = groupId;
			this.muted = muted;
		}

		public long getGroupId() {
			return groupId;
		}

		public Date getMuted() {
			return muted;
		}

		public void setGroupId(long groupId) {
			this.groupId = groupId;
		}

		public void setMuted(Date muted) {
			this.muted = muted;
		}
	}
}
