/*
 * Six named group states; muted, hidden and deleted match date fields of the same names on
 * GroupProfile.
 */
package com.fenlerel.connect.common.beans;

public enum GroupEventSubtype {
	muted,
	cleared,
	hidden,
	deleted,
	blocked,
	left
}
