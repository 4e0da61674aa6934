/*
 * Empty package-private final class with no members or behaviour.
 */
package app.flags;

final class Holder {

}
