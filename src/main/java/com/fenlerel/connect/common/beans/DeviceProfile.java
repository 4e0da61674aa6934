/*
 * Carries a device id and a display name; normalize turns a null or partly filled profile into one
 * whose two string fields are never null.
 */
package com.fenlerel.connect.common.beans;

public class DeviceProfile {

	private String id;
	private String userFriendlyName;

	/**
	 * Fills in rather than copies: a non-null argument is changed in place and returned, so the
	 * caller and the result share one object; a null argument yields a new profile with both
	 * fields set to empty strings.
	 */
	public static DeviceProfile normalize(DeviceProfile info) {
		if (info == null)
			info = new DeviceProfile();
		if (info.getId() == null)
			info.setId("");
		if (info.getUserFriendlyName() == null)
			info.setUserFriendlyName("");
		return info;
	}

	public String getId() {
		return id;
	}

	public String getUserFriendlyName() {
		return userFriendlyName;
	}

	public DeviceProfile setId(String id) {
		this.id = id;
		return this; //Fluent interface.
	}

	public void setUserFriendlyName(String userFriendlyName) {
		this.userFriendlyName = userFriendlyName;
	}

	@Override
	public String toString() {
		return "DeviceProfile{" +
				"id='" + id + '\'' +
				", userFriendlyName='" + userFriendlyName + '\'' +
				'}';
	}
}
