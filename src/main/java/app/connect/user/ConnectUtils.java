/*
 * Declares a final class that has no members and holds no code.
 */
package app.connect.user;

public final class ConnectUtils {
}
