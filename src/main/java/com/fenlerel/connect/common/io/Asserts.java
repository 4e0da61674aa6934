/*
 * Static checks that throw ApiException with the given code when a condition fails. Every overload
 * ends in the five-argument assertTrue, which forwards message, key and value to the
 * payload-taking ApiException constructor.
 */
package com.fenlerel.connect.common.io;

public class Asserts {
    /**
     * Returns the value unchanged so the check can sit inline, as in x = assertNotNull(find(id),
     * accountNotFound).
     */
    public static <T> T assertNotNull(T value, ApiErrorCode code) {
        return assertNotNull(value, code, null);
    }

    public static <T> T assertNotNull(T value, ApiErrorCode code, String message) {
        assertTrue(value != null, code, message, null, null);
        return value;
    }

    /**
     * Passes as soon as one argument is non-null. With no arguments, or with all of them null, it
     * throws with a null message.
     */
    public static void assertAnyNotNull(ApiErrorCode code, Object... objects) {
        for (Object object : objects) {
            if (object != null) {
                return;
            }
        }
        assertTrue(false, code);
    }

    public static <T> void assertIsNull(T value, ApiErrorCode code) {
        assertIsNull(value, code, null);
    }

    public static <T> void assertIsNull(T value, ApiErrorCode code, String message) {
        assertTrue(value == null, code, message, null, null);
    }

    public static void assertTrue(boolean condition, ApiErrorCode code) {
        assertTrue(condition, code, null, null, null);
    }

    /**
     * Takes a payload pair but no message, and the key is stored only if it is non-null.
     */
    public static void assertTrue(boolean condition, ApiErrorCode code, String key, String value) {
        assertTrue(condition, code, null, key, value);
    }

    public static void assertTrue(boolean condition, ApiErrorCode code, String message, String key, String value) {
        if (!condition) {
            throw new ApiException(code, message, key, value);
        }
    }
}
