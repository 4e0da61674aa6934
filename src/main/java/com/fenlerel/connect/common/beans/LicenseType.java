/*
 * Lists three license tiers, free, pro and premium, as lower-case constants.
 */
package com.fenlerel.connect.common.beans;

public enum LicenseType {
    free,
    pro,
    premium
}
