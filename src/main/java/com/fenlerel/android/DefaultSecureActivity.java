package com.fenlerel.android;

/**
 * Default SecureActivity implementation with no additional overrides
 */
public class DefaultSecureActivity extends SecureActivity
{
}
