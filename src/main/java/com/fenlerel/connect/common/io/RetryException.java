package com.fenlerel.connect.common.io;

public class RetryException extends Exception {

    private final int code;

    public RetryException(int code) {
        super("retry, response code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
