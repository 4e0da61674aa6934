/*
 * One search hit within a group, carrying the group id plus either the matching group profile or a
 * matching file-or-member entry, depending on which constructor was used.
 */
package com.fenlerel.connect.common.beans;

public class GroupSearchResult {
	private long groupId;
	private GroupProfile group;
	private GroupFileOrMember event;

	public GroupSearchResult() {
	}

	public GroupSearchResult(long groupId, GroupFileOrMember event) {
		this.groupId = groupId;
		this.event = event;
	}

	public GroupSearchResult(long groupId, GroupProfile group) {
		this.groupId = groupId;
		this.group = group;
	}

	/**
	 * Test fixture: the seed must parse as a long, since it becomes groupId, or Long.valueOf
	 * throws NumberFormatException. The same seed also goes to both nested fixtures, so for "42"
	 * GroupProfile takes "42" as its account prefix.
	 */
	public GroupSearchResult(String seed) {
		groupId = Long.valueOf(seed);
		group = new GroupProfile(seed);
		event = new GroupFileOrMember(seed);
	}

	public GroupFileOrMember getEvent() {
		return event;
	}

	public GroupProfile getGroup() {
		return group;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setEvent(GroupFileOrMember event) {
		this.event = event;
	}

	public void setGroup(GroupProfile group) {
		this.group = group;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public String toString() {
		// The event is printed under the label "file", whether it holds a file or a member.
		return "GroupSearchResult{" +
				"groupId=" + groupId +
				", group=" + group +
				", file=" + event +
				'}';
	}
}
