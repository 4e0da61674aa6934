/*
 * Bundles a sort field, a direction, a page size and a cursor for listing sub keys. One
 * constructor fills default values, and another takes every value explicitly.
 */
package com.fenlerel.connect.common.beans;

import java.util.UUID;

public class ListSubKeysSortOptions {

	public enum SubKeysSortingOrder {

		activationDate, renewed, active
	};

	private SubKeysSortingOrder order;
	private boolean asc;
	private int size;
	private String cursor;
	private boolean orderFirst;

	/**
	 * Defaults are: sort by activationDate ascending, 100 items per page, orderFirst true, and a
	 * freshly generated random UUID string as the cursor.
	 */
	public ListSubKeysSortOptions(String iIpAddress) {
		order = SubKeysSortingOrder.activationDate;
		asc = true;
		size = 100;
		cursor = UUID.randomUUID().toString();
		orderFirst = true;
	}

	/**
	 * Leaves order and cursor null, size 0 and both flags false until the setters run.
	 */
	public ListSubKeysSortOptions() {

	}

	public ListSubKeysSortOptions(SubKeysSortingOrder order, int size, String cursor, boolean asc, boolean orderFirst) {
		this.order = order;
		this.size = size;
		this.cursor = cursor;
		this.asc = asc;
		this.orderFirst = orderFirst;
	}

	public String getCursor() {
		return cursor;
	}

	public SubKeysSortingOrder getOrder() {
		return order;
	}

	public int getSize() {
		return size;
	}

	public boolean isAsc() {
		return asc;
	}

	public boolean isOrderFirst() {
		return orderFirst;
	}

	public void setAsc(boolean asc) {
		this.asc = asc;
	}

	public void setCursor(String cursor) {
		this.cursor = cursor;
	}

	public void setOrder(SubKeysSortingOrder order) {
		this.order = order;
	}

	public void setOrderFirst(boolean orderFirst) {
		this.orderFirst = orderFirst;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
