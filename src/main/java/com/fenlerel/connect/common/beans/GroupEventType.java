/*
 * Kinds of group event; GroupEventInfo.toShortString picks its label format from these.
 */
package com.fenlerel.connect.common.beans;

public enum GroupEventType {
	accountsAdded,
	accountsRemoved,
	filesAdded,
	filesRemoved,
	groupCreated,
	message,
	pictureEdit,
	nameEdit,
	eventRemoved,
	offline_file_save,
	download_file;

	/**
	 * True only for filesAdded and groupCreated, so creating a group also counts as adding files;
	 * a null type gives false.
	 */
	public static boolean containsAddedFiles(GroupEventType type) {
		return type == GroupEventType.filesAdded || type == GroupEventType.groupCreated;
	}
}
