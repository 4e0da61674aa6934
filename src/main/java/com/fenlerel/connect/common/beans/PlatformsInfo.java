/*
 * Maps a platform key to a Date. Four string constants name the keys in use: windows, android, ios
 * and web.
 */
package com.fenlerel.connect.common.beans;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PlatformsInfo {
    public static final String WINDOWS = "windows";
    public static final String ANDROID = "android";
    public static final String iOS = "ios";
    public static final String WEB = "web";

    /**
     * A HashMap, so iteration and toString order are not fixed. Nothing limits the keys to the
     * four constants, and the setter replaces the whole map reference.
     */
    private Map<String, Date> platforms = new HashMap<>();

    public Map<String, Date> getPlatforms() {
        return platforms;
    }

    public void setPlatforms(Map<String, Date> platforms) {
        this.platforms = platforms;
    }

    @Override
    public String toString() {
        return "PlatformsInfo{" +
                "platforms=" + platforms +
                '}';
    }
}
