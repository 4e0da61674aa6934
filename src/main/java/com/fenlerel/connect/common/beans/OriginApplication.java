/*
 * Maps each client application to a platform and product-family pair. resolve turns such a pair
 * back into its constant.
 */
package com.fenlerel.connect.common.beans;

public enum OriginApplication {
    fileCommander("android", "fileman"),
    officeAndroid("android", "officesuite"),
    officeWindows("windows", "officesuite"),
    officeIOS("ios", "officesuite"),
    service("web", "officesuite");

    private String family;
    private String platform;

    /**
     * Arguments come platform first and family second, which is the reverse of the field
     * declaration order.
     */
    OriginApplication(String platform, String family) {
        this.platform = platform;
        this.family = family;
    }

    public String getFamily() {
        return family;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Scans the constants in order and needs an exact, case-sensitive match on both strings. Any
     * unmatched or null pair falls back to service. For example, ("android", "officesuite") gives
     * officeAndroid, while ("web", "other") gives service.
     */
    public static OriginApplication resolve(String platform, String family) {
        for (OriginApplication oa : OriginApplication.values())
            if (oa.getPlatform().equals(platform) && oa.getFamily().equals(family))
                return oa;

        return OriginApplication.service;
    }
}
