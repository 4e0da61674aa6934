/*
 * Holds the outcome of one remote call: either a value, or an ApiException with a flag saying
 * whether to retry, plus the response headers. Every constructor delegates to the four-argument
 * one, so retry defaults to false and headers start as an empty Hashtable until setHeaders
 * replaces them.
 */
package api.client;

import com.fenlerel.connect.common.io.ApiErrorCode;
import com.fenlerel.connect.common.io.ApiException;

import java.util.Hashtable;
import java.util.Map;

public class ApiResponse<T> {

    private T value;
    private ApiException error;
    private boolean hasRetry;

    private Map<String, String> headers;

    public ApiResponse(T value) {
        this(value, (ApiException) null, false);
    }

    public ApiResponse(T value, ApiErrorCode errorCode) {
        // A null error code yields no error, so the response counts as a success.
        this(value, errorCode == null ? null : new ApiException(errorCode), false);
    }

    public ApiResponse(T value, ApiException error) {
        this(value, error, false);
    }

    public ApiResponse(T value, ApiException error, boolean hasRerty) {
        this.value = value;
        this.error = error;
        hasRetry = hasRerty;
        headers = new Hashtable<>();
    }

    public static ApiErrorCode errorCodeOf(ApiException error) {
        return error == null ? null : error.getApiErrorCode();
    }

    public ApiException getError() {
        return error;
    }

    public ApiErrorCode getErrorCode() {
        return errorCodeOf(error);
    }

    public String getHeader(String headerName) {
        // Null-safe because setHeaders may store null.
        return headers != null ? headers.get(headerName) : null;
    }

    public T getValue() {
        return value;
    }

    public boolean shouldRetry() {
        return hasRetry;
    }

    /**
     * Success depends only on the error; a successful response may still have a null value.
     */
    public boolean isSuccess() {
        return error == null;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Renders, for example, "success: [42]" or "error: [" followed by the error code and "]".
        StringBuilder builder = isSuccess() ? new StringBuilder().append("success: [").append(getValue()) : new StringBuilder().append("error: [").append(getErrorCode());
        return builder.append("]").toString();
    }
}
