/*
 * Declares an empty package-private final class with no members.
 */
package app.legacy;

final class EmptyMarker {}
