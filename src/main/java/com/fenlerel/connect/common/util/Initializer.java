package com.fenlerel.connect.common.util;

public class Initializer {

    public static void init(String name, Runnable block) {
        try {
            block.run();
        } catch (RuntimeException e) {
            UtilLogger.log("init failed:", name, e);
            throw e;
        }
    }
}
