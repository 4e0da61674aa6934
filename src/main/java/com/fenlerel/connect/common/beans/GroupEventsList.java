/*
 * A page of group events built on PaginatedResults, plus one extra profile, addedByUnknown,
 * returned along with the page.
 */
package com.fenlerel.connect.common.beans;

import java.util.List;

public class GroupEventsList extends PaginatedResults<GroupEventInfo> {
	private AccountProfile addedByUnknown;

	public GroupEventsList() {
	}

	/**
	 * Hands the cursor and results to the superclass, then stores the profile through its setter.
	 */
	public GroupEventsList(String cursor, List<GroupEventInfo> result, AccountProfile addedByUnknown) {
		super(cursor, result);
		this.setAddedByUnknown(addedByUnknown);
	}

	public AccountProfile getAddedByUnknown() {
		return addedByUnknown;
	}

	public void setAddedByUnknown(AccountProfile addedByUnknown) {
		this.addedByUnknown = addedByUnknown;
	}
}
