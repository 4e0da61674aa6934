package com.fenlerel.connect.common.files;

/**
 * Describes one page request by cursor, size and order string, with static helpers that replace a
 * missing options object and cap its size.
 */
public class ListOptions {
	/**
	 * -1 marks a size that was never set; the no-arg constructor keeps it.
	 */
	private static final int DEFAULT_SIZE = -1;

	private String cursor;
	private int size = DEFAULT_SIZE;
	private String order;

	public ListOptions() {
	}

	public ListOptions(String fakeParam) {
		cursor = "nextCursor";
		order = null;
		size = 100;
	}

	public ListOptions(String cursor, int size) {
		this.cursor = cursor;
		this.size = size;
	}

	public static ListOptions normalize(ListOptions options) {
		return normalize(options, 100);
	}

	/**
	 * Returns the given object itself when it is not null, so defaultSize only applies to a null
	 * argument; an existing size of -1 stays -1.
	 */
	public static ListOptions normalize(ListOptions options, int defaultSize) {
		return options == null ? new ListOptions(null, defaultSize) : options;
	}

	/**
	 * Caps the size in place on the caller's object. Example: size 500 with maxSize 200 becomes
	 * 200, and the caller's options change too; null options with defaultSize 50 and maxSize 20
	 * yield a new object of size 20. A size of -1 is never above a non-negative maxSize, so it
	 * passes unchanged.
	 */
	public static ListOptions normalize(ListOptions options, int defaultSize, int maxSize) {
		ListOptions listOptions = normalize(options, defaultSize);
		if (listOptions.getSize() > maxSize) {
			listOptions.setSize(maxSize);
		}
		return listOptions;
	}

	public String getCursor() {
		return cursor;
	}

	public String getOrder() {
		return order;
	}

	public int getSize() {
		return size;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
