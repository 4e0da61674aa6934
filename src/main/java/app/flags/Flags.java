/*
 * Immutable value made of a priority and two boolean switches, compared on all three fields.
 * Instances can be made only through the nested builder. The builder has no setters, so every
 * instance carries priority 1 with both switches false.
 */
package app.flags;

import com.google.android.gms.common.internal.Objects;

@Deprecated
public class Flags {

  private final int priority;
  private final boolean cached;
  private final boolean enabled;

  private Flags(int priority, boolean cached, boolean enabled) {
    this.priority = priority;
    this.cached = cached;
    this.enabled = enabled;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Flags)) {
      return false;
    }
    Flags n = (Flags) o;
    return priority == n.priority && cached == n.cached && enabled == n.enabled;
  }

  @Override
  public int hashCode() {
    // The argument order differs from equals, but the same three fields are hashed, so equal
    // instances still hash equally.
    return Objects.hashCode(priority, enabled, cached);
  }

  public static class FlagsBuilder {

    private int priority = 1;
    private boolean cached = false;
    private boolean enabled = false;

    public Flags build() {
      return new Flags(priority, cached, enabled);
    }
  }
}
