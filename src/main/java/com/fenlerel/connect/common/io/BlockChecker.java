/*
 * Decides, per method, whether CommandServer answers a @Blockable command with its canned response
 * instead. It receives Method.toString(), which is the full signature.
 */
package com.fenlerel.connect.common.io;

public interface BlockChecker {
    boolean isBlocked(String method);
}
