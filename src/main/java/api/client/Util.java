/*
 * Empty final class; it declares no members.
 */
package api.client;

public final class Util {
}
