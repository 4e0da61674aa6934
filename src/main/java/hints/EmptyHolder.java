/*
 * Declares an empty final class, visible only within its package.
 */
package hints;

final class EmptyHolder {}
