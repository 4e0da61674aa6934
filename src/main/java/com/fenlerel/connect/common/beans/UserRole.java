package com.fenlerel.connect.common.beans;

/**
 * 
 * Roles that can be bound to a user.
 * 
 */
public enum UserRole {
	
	/**
	 * This is the only role, so a check on roles has just this one value to match.
	 */
	userAdmin;
	
}
