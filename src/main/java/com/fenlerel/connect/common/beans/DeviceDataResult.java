/*
 * Holds one serialized value stored for a device, together with a key, a parent reference and a
 * modification time, all read and written through plain getters and setters. The no-argument
 * constructor leaves every field null, while the one-argument constructor fills key and parent
 * itself.
 */
package com.fenlerel.connect.common.beans;

import java.util.Date;
import java.util.UUID;

public class DeviceDataResult {
	private Date modified;
	private String key;
	private String parent;
	private String serializedValue;

	public DeviceDataResult() {
	}

	/**
	 * Each call draws a fresh random UUID string as the key, so two results built from the same
	 * value still get different keys; parent is set to a fixed literal and modified stays null.
	 */
	public DeviceDataResult(String serializedValue) {
		key = UUID.randomUUID().toString();
		parent = "deviceId";
		this.serializedValue = serializedValue;
	}

	public String getKey() {
		return key;
	}

	public Date getModified() {
		return modified;
	}

	public String getParent() {
		return parent;
	}

	public String getSerializedValue() {
		return serializedValue;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public void setSerializedValue(String serializedValue) {
		this.serializedValue = serializedValue;
	}

	@Override
	public String toString() {
		return "DeviceDataResult{" + "key='" + key + '\'' + ", parent='" + parent + '\''
				+ ", serializedValue='" + serializedValue + '\'' + ", modified=" + modified + '}';
	}
}
