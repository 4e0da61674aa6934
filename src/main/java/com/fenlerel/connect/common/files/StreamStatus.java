/*
 * Names the states a stream can be in: uploading, failed or canceled.
 */
package com.fenlerel.connect.common.files;

public enum StreamStatus {uploading, failed, canceled}
