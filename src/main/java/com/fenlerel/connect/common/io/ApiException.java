/*
 * Unchecked exception carrying an ApiErrorCode plus an optional string-to-string payload. Asserts
 * throws it on failed checks, CommandServer turns it into the code, error and payload fields of a
 * response, and CommandClient rebuilds it from those fields.
 */
package com.fenlerel.connect.common.io;

import java.util.HashMap;
import java.util.Map;

public class ApiException extends RuntimeException {

    public static final String TIMEOUT = "timeout";

    private ApiErrorCode apiErrorCode;

    /**
     * Starts as an empty map, so getPayload returns non-null until setPayload replaces the map.
     * CommandServer sends this map as the response payload.
     */
    private Map<String, String> payload = new HashMap<>();

    public ApiException() {
    }

    public ApiException(ApiErrorCode apiErrorCode, String message) {
        super(message);
        if (apiErrorCode == ApiErrorCode.serverError) {
            System.out.println("?!");
        }
        this.apiErrorCode = apiErrorCode;
    }

    public ApiException(ApiErrorCode apiErrorCode, Throwable cause) {
        // Delegates with the argument order swapped. super(cause) sets the message to
        // cause.toString(), or null when the cause is null.
        this(cause, apiErrorCode);
    }

    public ApiException(Throwable cause, ApiErrorCode apiErrorCode) {
        super(cause);
        if (apiErrorCode == ApiErrorCode.serverError) {
            System.out.println("?!");
        }
        this.apiErrorCode = apiErrorCode;
    }

    public ApiException(ApiErrorCode apiErrorCode) {
        // Uses an empty message, so toString gives, for example, "invalidEmail: ".
        this(apiErrorCode, "");
    }

    /**
     * The key/value pair goes into the payload only when key is non-null. A null value is still
     * stored under a non-null key.
     */
    public ApiException(ApiErrorCode code, String message, String key, String value) {
        this(code, message);
        if (key != null) {
            payload.put(key, value);
        }
    }

    /**
     * Returns null for a null exception instead of throwing.
     */
    public static ApiErrorCode getErrorCode(ApiException e) {
        if (e == null) {
            return null;
        }

        return e.getApiErrorCode();
    }

    public ApiErrorCode getApiErrorCode() {
        return apiErrorCode;
    }

    public Map<String, String> getPayload() {
        return payload;
    }

    public void setApiErrorCode(ApiErrorCode apiErrorCode) {
        this.apiErrorCode = apiErrorCode;
    }

    public void setPayload(Map<String, String> payload) {
        this.payload = payload;
    }

    /**
     * Renders the code, then ": message" when a message exists, e.g. "accountNotFound: no such
     * id". A null code prints as "null".
     */
    @Override
    public String toString() {
        return getApiErrorCode() + (getMessage() == null ? "" : ": " + getMessage());
    }

    /**
     * Checks only the direct cause, so an InterruptedException wrapped one level deeper gives
     * false.
     */
    public boolean wasCanceledAsync() {
        return getCause() instanceof InterruptedException;
    }
}
