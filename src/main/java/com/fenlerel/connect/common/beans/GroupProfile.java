/*
 * Serializable snapshot of a group: its id, creation and state dates (deleted, hidden, muted,
 * cleared content), its members both as profiles and as an id set, its name, photo URL, activity
 * dates, counters, creator, last event and a dirty flag. members and memberIds start empty but are
 * separate collections that the setters replace independently, so nothing here keeps them in step,
 * nor totalMembers in step with members.size(). maxActive scans a list of groups for the latest
 * activity date, and the seed constructor builds test data from a comma-separated string parsed by
 * getTestInfo.
 */
package com.fenlerel.connect.common.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupProfile implements Serializable {
	private static final long serialVersionUID = -9030045616810498681L;

	private boolean firstTimeOpen;
	private long id;
	private Date created;
	private Date deleted;
	private Date hidden;
	private Date muted;
	private Date clearedContent;
	private List<AccountProfile> members = new ArrayList<>();
	private Set<String> memberIds = new HashSet<>();
	private String name;
	private String photoUrl;
	private boolean personal;
	private Date lastActive;
	private Date newestEvent;
	private int totalMembers;
	private String creator;
	private int numNewEvents;
	private GroupEventInfo lastEvent;
	private AccountProfile addedByUnknown;
	private boolean dirty;

	/**
	 * Starts at the epoch, Date(0), and moves to any lastActive that is strictly later; groups
	 * with a null date are skipped. An empty list, or one whose dates are all null, returns the
	 * epoch rather than null. For example, dates of 10:00 and 09:00 give 10:00, because before()
	 * only switches to a later date. A null list throws.
	 */
	public static Date maxActive(List<GroupProfile> groups) {
		Date result = new Date(0);
		for (GroupProfile group : groups) {
			Date date = group.getLastActive();
			if (date != null && result.before(date))
				result = date;
		}
		return result;
	}

	public GroupProfile() {
	}

	/**
	 * Test fixture parsed from the seed. For "user,true,3" it adds members user1, user2 and user3,
	 * marks the group personal, sets totalMembers to 3 and creator to user1. memberIds stays empty
	 * even though members is filled, and lastEvent is built from the whole seed string.
	 */
	public GroupProfile(String seed) {
		id = 12345L;
		created = new Date();
		TestInfo info = getTestInfo(seed);
		for (int i = 1; i <= info.accountCount; i++)
			members.add(new AccountProfile(info.accountPrefix + i));
		personal = info.isPersonal;
		lastActive = new Date();
		newestEvent = new Date();
		totalMembers = info.accountCount;
		creator = info.accountPrefix + "1";
		numNewEvents = 2;
		lastEvent = new GroupEventInfo(seed);
		name = "Test name";
	}

	/**
	 * Holds the parsed seed fields. It is an inner, non-static class, so each instance keeps a
	 * reference to the enclosing GroupProfile.
	 */
	private class TestInfo {
		public final String accountPrefix;
		public final int accountCount;
		public final boolean isPersonal;

		public TestInfo(String accountPrefix, int accountCount, boolean isPersonal) {
			this.accountPrefix = accountPrefix;
			this.accountCount = accountCount;
			this.isPersonal = isPersonal;
		}
	}

	/**
	 * Splits on commas: the first token is the account prefix; the second counts as personal only
	 * if it equals "true", and is otherwise, or when missing, false; the third is the member
	 * count, defaulting to 5. A non-numeric third token throws NumberFormatException, and a null
	 * seed throws before the split. Example: "a" gives prefix "a", not personal, 5 members.
	 */
	private TestInfo getTestInfo(String seed) {
		String[] tokens = seed.split(",");
		String accountPrefix = tokens[0];
		boolean isPersonal = tokens.length >= 2 ? tokens[1].equals("true") : false;
		int accountCount = tokens.length >= 3 ? Integer.valueOf(tokens[2]) : 5;
		return new TestInfo(accountPrefix, accountCount, isPersonal);
	}

	public AccountProfile getAddedByUnknown() {
		return addedByUnknown;
	}

	public Date getClearedContent() {
		return clearedContent;
	}

	public Date getCreated() {
		return created;
	}

	public String getCreator() {
		return creator;
	}

	public Date getDeleted() {
		return deleted;
	}

	public Date getHidden() {
		return hidden;
	}

	public long getId() {
		return id;
	}

	public Date getLastActive() {
		return lastActive;
	}

	public GroupEventInfo getLastEvent() {
		return lastEvent;
	}

	public Set<String> getMemberIds() {
		return memberIds;
	}

	public List<AccountProfile> getMembers() {
		return members;
	}

	public Date getMuted() {
		return muted;
	}

	public String getName() {
		return name;
	}

	public Date getNewestEvent() {
		return newestEvent;
	}

	public int getNumNewEvents() {
		return numNewEvents;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public int getTotalMembers() {
		return totalMembers;
	}

	public boolean isDirty() {
		return dirty;
	}

	public boolean isFirstTimeOpen() {
		return firstTimeOpen;
	}

	public boolean isPersonal() {
		return personal;
	}

	public void setAddedByUnknown(AccountProfile addedByUnknown) {
		this.addedByUnknown = addedByUnknown;
	}

	public void setClearedContent(Date getClearedContent) {
		this.clearedContent = getClearedContent;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setDeleted(Date deleted) {
		this.deleted = deleted;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void setFirstTimeOpen(boolean firstTimeOpen) {
		this.firstTimeOpen = firstTimeOpen;
	}

	public void setHidden(Date hidden) {
		this.hidden = hidden;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLastActive(Date lastActive) {
		this.lastActive = lastActive;
	}

	public void setLastEvent(GroupEventInfo lastEvent) {
		this.lastEvent = lastEvent;
	}

	public void setMemberIds(Set<String> memberIds) {
		this.memberIds = memberIds;
	}

	public void setMembers(List<AccountProfile> members) {
		this.members = members;
	}

	public void setMuted(Date muted) {
		this.muted = muted;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewestEvent(Date newestEvent) {
		this.newestEvent = newestEvent;
	}

	public void setNumNewEvents(int numNewEvents) {
		this.numNewEvents = numNewEvents;
	}

	public void setPersonal(boolean personal) {
		this.personal = personal;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setTotalMembers(int totalMembers) {
		this.totalMembers = totalMembers;
	}

	@Override
	public String toString() {
		// Short form: the id, " (personal) " when personal, then the member list's own toString.
		return getId() + (personal ? " (personal) " : "") + " " + getMembers();
	}
}
