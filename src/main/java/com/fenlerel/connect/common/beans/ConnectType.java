/*
 * Maps numeric login types to names. getTypeAsString turns a code into a name, and values lists
 * the five real types in a new array on each call, leaving out FAKE.
 */
package com.fenlerel.connect.common.beans;

public class ConnectType {
    public static final long FAKE = -1000;

    public static final long apple = 5;
    public static final long custom = 1;
    public static final long facebook = 2;
    public static final long google = 3;
    public static final long huawei = 6;

    public static String getTypeAsString(long connectType) {
        if (connectType == custom)
            return "custom";
        if (connectType == facebook)
            return "facebook";
        if (connectType == google)
            return "google";
        if (connectType == apple)
            return "apple";
        if (connectType == huawei)
            return "huawei";
        // Any code not listed above, FAKE included, gives "unknown".
        return "unknown";
    }

    public static long[] values() {
        return new long[] { custom, facebook, google, apple, huawei };
    }
}
