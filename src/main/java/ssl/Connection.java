/*
 * Component that can produce a copy and report whether it is enabled.
 */
package ssl;

interface Connection extends core.Component {
  Connection copy();

  boolean isEnabled();
}
