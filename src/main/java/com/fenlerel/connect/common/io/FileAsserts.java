/*
 * Like Asserts, throws ApiException with the given code when a check fails. Here, though, the
 * three-argument assertTrue takes a message, and only the four-argument form adds a payload pair.
 */
package com.fenlerel.connect.common.io;

public class FileAsserts {
    public static <T> T assertNotNull(T value, ApiErrorCode code) {
        return assertNotNull(value, code, null);
    }

    public static <T> T assertNotNull(T value, ApiErrorCode code, String message) {
        assertTrue(value != null, code, message);
        return value;
    }

    public static void assertTrue(boolean condition, ApiErrorCode code) {
        assertTrue(condition, code, null);
    }

    public static void assertTrue(boolean condition, ApiErrorCode code, String message) {
        if (!condition) {
            throw new ApiException(code, message);
        }
    }

    /**
     * The message is null, and the pair is stored only if key is non-null.
     */
    public static void assertTrue(boolean condition, ApiErrorCode code, String key, String value) {
        if (!condition) {
            throw new ApiException(code, null, key, value);
        }
    }
}
