package com.fenlerel.connect.common.util;

import com.fenlerel.connect.common.io.ApiErrorCode;

public interface ApiExecutionListener {
    /** @param error null when the call succeeded */
    void onExecuted(ApiErrorCode error);
}
