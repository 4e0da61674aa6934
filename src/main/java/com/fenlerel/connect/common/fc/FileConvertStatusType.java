/*
 * Lifecycle stages a conversion job reports, ending in finished or error.
 */
package com.fenlerel.connect.common.fc;

public enum FileConvertStatusType {
	awaitingSourceFile,
	started,
	working,
	finished,
	error
}
