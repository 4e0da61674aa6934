/*
 * Enumerates the ways to handle name conflicts: fail, skip, override or rename.
 */
package com.fenlerel.connect.common.files;

public enum ResolveConflicts {failOnConflictingFiles, failOnConflictingFilesOrFolders, skipConflictingFiles,
    skipConflictingFilesOrFolders, overrideConflictingFiles, renameConflictingFiles}
