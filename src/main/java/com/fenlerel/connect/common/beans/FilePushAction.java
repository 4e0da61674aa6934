/*
 * Kinds of file change that a FilePushInfo reports through its action field.
 */
package com.fenlerel.connect.common.beans;

public enum FilePushAction {
	create,
	share,
	delete,
	rename,
	copy,
	move,
	restoreVersion,
	createThumb
}
