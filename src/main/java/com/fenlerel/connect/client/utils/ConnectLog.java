/*
 * Writes debug log lines for the connect client. All arguments are joined with tabs into one line,
 * and then each Throwable argument is logged again as an error with its stack trace.
 */
package com.fenlerel.connect.client.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import flags.LogConfig;
import logging.Logger;

public class ConnectLog {

    /**
     * Read once when the class loads, so later changes to either flag have no effect here.
     */
    private static final boolean enabled = Logger.isDebugEnabled() || LogConfig.FENLEREL_CONNECT_LOGS.enabled;

    public static void log(final Object... args) {
        if (enabled) {
            final StringBuilder builder = new StringBuilder();

            final List<Throwable> exceptions = new ArrayList<>();

            for (final Object obj : args) {
                if (obj instanceof Throwable) {
                    exceptions.add((Throwable) obj);
                }

                builder.append(builder.length() == 0 ? "" : "\t");
                builder.append(obj);
            }

            Logger.log(Log.DEBUG, "FenleRelConnect", builder.toString());

            for (final Throwable exception : exceptions) {
                Log.e("FenleRelConnect", exception.getMessage(), exception);
            }
        }
    }
}
