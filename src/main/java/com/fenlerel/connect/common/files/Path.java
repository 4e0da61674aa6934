package com.fenlerel.connect.common.files;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to represent a file path.  It is immutable.<br>
 * Paths never begin with "/"; directory paths end with "/".  The empty path ("") is the root path.
 */
public class Path {

	// Path with no leading "/", ends with "/" for directories
	private String path;

	/**
	 * Only one leading slash is removed, so "//a" becomes "/a". Both "/" and null give the root.
	 * Whether the path is a directory depends on the trailing slash that remains.
	 */
	public Path(String path) {
		if (path == null) {
			path = "";
		}

		if (path.equals("/")) {
			path = "";
		}

		// Remove leading forward slash
		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		this.path = path;
	}

	/**
	 * Returns path with a single trailing slash (/) removed
	 */
	private String noTrailingSlash() {
		if (isRoot()) {
			return "";
		}

		if (isFile()) {
			return path;
		} else {
			// Removes just one slash, so "a//" gives "a/".
			return path.substring(0, path.length() - 1);
		}
	}

	/**
	 * Normalized to always return directory without trailing slash for splitting purposes
	 */
	private String[] norm() {
		// For example, "a/b/" gives ["a", "b"].
		return noTrailingSlash().split("/");
	}

	/**
	 * Normalize name, adding a trailing slash if dir is true.  Throws RuntimeException if dir is false and name ends
	 * with a trailing slash.
	 */
	public static String normalizeName(String name, boolean dir) {
		if (!dir && name.endsWith("/")) {
			throw new RuntimeException("Invalid file name");
		}

		if (dir && !name.endsWith("/")) {
			name = name + "/";
		}

		return name;
	}

	/**
	 * Returns child of path (which can be file or directory)
	 */
	public Path child(String child) {
		// At the root the child is not checked. A null child gives the root itself, and the
		// constructor drops a leading slash.
		if (isRoot()) {
			return new Path(child);
		}
		// Files have no children. The null check comes after this one, so child(null) on a file
		// still throws.
		if (isFile()) {
			throw new RuntimeException("not a dir");
		}
		if (child == null) {
			return this;
		}
		if (child.startsWith("/")) {
			child = child.substring(1);
		}
		// The child's trailing slash decides the kind of the result: "a/" plus "b" is a file, and
		// "a/" plus "b/" is a directory.
		return new Path(path + child);
	}

	/**
	 * Returns path of same parent with dir/file changed if it isn't already.  Throws RuntimeException if converting root to file
	 */
	public Path convertToDir(boolean dir) {
		if (isRoot() && !dir) {
			throw new RuntimeException("cannot convert root to file");
		}
		if (dir == isDir()) {
			return this;
		}
		if (dir) {
			return new Path(path + "/");
		} else {
			// For example, "a/b/" becomes "a/b" through its parent "a/". replace removes every
			// slash, but a directory name holds only the one at its end.
			return getParent().child(getName().replace("/", ""));
		}
	}

	// Paths are equal if they have the same path string
	@Override
	public boolean equals(Object o) {
		return o instanceof Path && ((Path) o).getPath().equals(getPath());
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	/**
	 * Lists the ancestors from the top down, leaving out the root and the path itself. For
	 * example, "a/b/c" gives ["a/", "a/b/"].
	 */
	public List<Path> getAncestors() {
		List<Path> paths = new ArrayList<>();
		if (isRoot()) {
			return paths;
		}
		paths.addAll(getParent().getAncestors());
		if (!getParent().isRoot()) {
			paths.add(getParent());
		}
		return paths;
	}

	/**
	 * Returns last path component (either file or dir).  Returns empty ("") if root.
	 */
	public String getName() {
		if (isRoot()) {
			return "";
		}
		String[] parts = norm();
		String name = parts[parts.length - 1];
		if (isDir()) {
			return name + "/";
		} else {
			return name;
		}
	}

	/**
	 * Returns parent dir path. Returns root if root.
	 */
	public Path getParent() {
		if (isRoot()) {
			return this;
		}
		// Searching the form without the trailing slash finds the separator before the name.
		// "a/b/" gives 1, so the parent is "a/".
		int i = noTrailingSlash().lastIndexOf("/");
		if (i < 0) {
			return new Path("");
		}
		return new Path(path.substring(0, i) + "/");
	}

	/**
	 * Returns the path as a String, without leading "/" and with a trailing "/" for directories.
	 *
	 * @return the path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Returns true if this path is a directory
	 */
	public boolean isDir() {
		return isRoot() || path.endsWith("/");
	}

	/**
	 * Returns true if this path is a file
	 */
	public boolean isFile() {
		return !isDir();
	}

	/**
	 * Returns true if this path is a parent of e.  Works for both dirs and files.  A path is not a parent to itself
	 */
	public boolean isParentOf(Path e) {
		// Walks up one call per level. Because every chain ends at the root, the root is a parent
		// of every non-root path.
		if (e.isRoot()) {
			return false;
		}
		return e.getParent().equals(this) || isParentOf(e.getParent());
	}

	/**
	 * Returns true if this path is the root path
	 */
	public boolean isRoot() {
		return path.equals("");
	}

	public String relativePath(Path descendant) {
		if (!isParentOf(descendant)) {
			throw new RuntimeException("not a child of");
		}
		// Removes this path as a prefix: "a/" with "a/b/c" gives "b/c". From the root, the whole
		// path is returned.
		return descendant.getPath().substring(getPath().length());
	}

	/**
	 * Renames oldPath descendants to newPath.  Returns null if oldPath is not a parent of this path.  If oldPath is equal to
	 * this path return newPath.  Otherwise returns the renamed parent followed by this path's name.
	 */
	public Path rename(Path oldPath, Path newPath) {
		// Walks up to oldPath, then rebuilds downward with the original names. Renaming "a/" to
		// "x/" turns "a/b/c" into "x/b/c". If newPath is a file and names remain below it, child
		// throws.
		if (oldPath.equals(this)) {
			return newPath;
		}
		if (!oldPath.isParentOf(this)) {
			return null;
		}
		return getParent().rename(oldPath, newPath).child(getName());
	}

	@Override
	public String toString() {
		return path;
	}

	/**
	 * Returns the first-level entry that contains this path, so "a/b/c" gives "a/". A first-level
	 * path or the root returns itself.
	 */
	public Path topDir() {
		if (isRoot()) {
			return this;
		}
		if (getParent().isRoot()) {
			return this;
		}
		return getParent().topDir();
	}
}
