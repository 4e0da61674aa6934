/*
 * Holds an optional date range and tests single dates against it. The range comes either from two
 * Date values or from English text such as "Month d, yyyy, Month d, yyyy".
 */
package com.fenlerel.connect.common.beans;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ListEventsFilter {

	private Date min;
	private Date max;

	public ListEventsFilter(String iFilterString) {
		// The lookbehind splits only at a comma-space that follows four digits, which is the end
		// of a year. The comma between day and year therefore stays inside each part. Text with
		// one date gives one part, and max stays null.
		String[] dates = iFilterString.split("(?<=\\d{4}), ");
		min = strToDate(dates[0]);
		max = dates.length > 1 ? strToDate(dates[1]) : null;
	}

	private Date strToDate(String iDate) {
		// A new formatter is built on each call. A part that does not parse becomes null, and
		// applies treats a null bound as open.
		DateFormat format = new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH);
		try {
			return format.parse(iDate);
		} catch (ParseException e) {
			return null;
		}
	}

	public ListEventsFilter(Date min, Date max) {
		this.min = min;
		this.max = max;
	}

	public ListEventsFilter() {
	}

	public Date getMax() {
		return max;
	}

	public Date getMin() {
		return min;
	}

	public void setMax(Date max) {
		this.max = max;
	}

	public void setMin(Date min) {
		this.min = min;
	}

	/**
	 * A null filter, a null date or a null bound always passes. Bounds are inclusive because after
	 * and before are strict, so a date equal to min or max is accepted.
	 */
	public static boolean applies(Date date, ListEventsFilter filter) {
		if (filter!= null && date != null) {
			if (filter.getMin() != null && filter.getMin().after(date)) {
				return false;
			}
			if (filter.getMax() != null && filter.getMax().before(date)) {
				return false;
			}
		}
		return true; 
	}
}
