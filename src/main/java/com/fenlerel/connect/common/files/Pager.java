/*
 * Holds one page of items with a cursor for the next page. browseAll walks pages through a
 * PageLoader, feeding each returned cursor back in until it is null, while print and toString list
 * the items followed by the cursor.
 */
package com.fenlerel.connect.common.files;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class Pager<T> {

	private String cursor;
	private List<T> items;

	public Pager() {

	}

	/**
	 * Fills ten items: SharedFileResult objects when fakeParam equals that class's simple name
	 * exactly (case matters), otherwise FileResult objects named test0 to test9.
	 */
	public Pager(String fakeParam) {
		cursor = "encodedCursorString";
		items = new ArrayList<>();

		for (int i = 0; i < 10; i++) {
			if (SharedFileResult.class.getSimpleName().equals(fakeParam)) {
				items.add((T) new SharedFileResult(""));
			} else {
				items.add((T) new FileResult("test" + i));
			}
		}
	}

	public Pager(List<T> items, String cursor) {
		this.items = items;
		this.cursor = cursor;
	}

	/**
	 * Starts with a null cursor, so the loader must treat null as the first page; a loader that
	 * never returns a null cursor keeps this loop running forever, and a null page throws
	 * NullPointerException.
	 */
	public static void browseAll(PageLoader loader) {
		String cursor = null;

		do {
			Pager page = loader.load(cursor);
			page.print(System.out);
			cursor = page.getCursor();
		} while (cursor != null);
	}

	public String getCursor() {
		return cursor;
	}

	public List<T> getItems() {
		return items;
	}

	/**
	 * Throws NullPointerException if items is null, as it is after the no-arg constructor until
	 * setItems runs.
	 */
	public void print(PrintStream stream) {
		for (T e : items) {
			stream.println(String.valueOf(e));
		}
		stream.println("cursor = " + cursor);
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (T e : items) {
			builder.append(e).append("\n");
		}
		builder.append("cursor = ").append(cursor);
		return builder.toString();
	}

	public interface PageLoader {
		Pager load(String cursor);
	}
}
