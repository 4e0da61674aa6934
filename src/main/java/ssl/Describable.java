/*
 * Implemented by types that can produce a text description of themselves.
 */
package ssl;

interface Describable {
  String describe();
}
