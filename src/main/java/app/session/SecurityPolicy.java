/*
 * Defines an immutable protocol buffer message with five scalar fields, an optional nested Config
 * and a string-to-string attributes map, along with a mutable Builder for it. Bytes enter through
 * the static parser, whose d method runs the private reading constructor. Values set on a Builder
 * become a message through K() or build(), and mergeFromPolicy folds another message into a
 * Builder field by field. Output runs through g(), which skips default-valued fields, while i()
 * and hashCode() compute their results once and cache them in the inherited y and x. String fields
 * hold either a String or an i_2, and their getters convert between the two lazily.
 */
package app.session;

import com.google.protobuf.a1_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.p1_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.w0_2;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;

public final class SecurityPolicy extends com.google.protobuf.c0_2 implements
    s0_2 {

  /**
   * Shared parser returned by n(); each call to d builds a fresh message with the reading
   * constructor, so parse failures surface as the f0_2 that constructor throws.
   */
  private static final w0_2<SecurityPolicy> parser = new com.google.protobuf.c_2<SecurityPolicy>() {
    public SecurityPolicy d(com.google.protobuf.j_2 input, com.google.protobuf.w_2 extensionRegistry)
        throws com.google.protobuf.f0_2 {
      return new SecurityPolicy(input, extensionRegistry);
    }
  };
  /**
   * Built with the no-argument constructor, so its strings are empty, securityLevel is 0, config
   * is null and attributes is null; a() and mergeFromPolicy compare against it by identity.
   */
  private static final SecurityPolicy defaultInstance = new SecurityPolicy();

  /**
   * Holds either a String or an i_2; getNamespace and getNamespaceBytes overwrite it with
   * whichever form they last produced.
   */
  private volatile Object namespace;

  private volatile Object endpoint;

  private int securityLevel;

  private volatile Object mode;

  private volatile Object label;

  /**
   * Null means never set; hasConfig tests exactly this and getConfig substitutes Config's default
   * instance.
   */
  private Config config;

  /**
   * Stays null until the parser meets a field 7 entry or K() assigns the Builder's map; readers go
   * through internalGetAttributes, which puts an empty map in place of null.
   */
  private com.google.protobuf.m0_2<String, String> attributes = null;

  /**
   * -1 means not yet computed, 1 true and 0 false; isInitialized stores 1 without checking any
   * field.
   */
  private byte memoizedIsInitialized = -1;

  /**
   * The empty strings set here are the same values that g() and i() treat as absent and skip.
   */
  private SecurityPolicy() {
    namespace = "";
    endpoint = "";
    securityLevel = 0;
    mode = "";
    label = "";
  }

  private SecurityPolicy(com.google.protobuf.c0_2.b_2<?> builder) {
    super(builder);
  }

  // Reads the message from the wire; tags not handled here go to the unknown field set.
  private SecurityPolicy(com.google.protobuf.j_2 input, com.google.protobuf.w_2 extensionRegistry)
      throws com.google.protobuf.f0_2 {
    // Runs the default constructor first, so any field missing from the input keeps its default
    // value.
    this();
    Objects.requireNonNull(extensionRegistry);
    // Collects tags the switch does not handle; the finally block stores them in z even when
    // parsing throws, so a partial message still carries them.
    k1_2.b_2 unknownFields = k1_2.r();
    try {
      boolean done = false;
      // Bit 0 records that attributes was already created in this parse, so a second field 7 entry
      // adds to the same map instead of replacing it.
      int mutable_bitField0_ = 0;
      while (!done) {
        try {
          // Each tag is the field number shifted left three bits plus the wire type: 10 is field 1
          // with length-delimited type 2, 24 is field 3 as a varint, 58 is field 7. A tag of 0
          // marks the end of input.
          int tag = input.E();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10:
              namespace = input.D();
              break;
            case 18:
              endpoint = input.D();
              break;
            case 24:
              securityLevel = input.o();
              break;
            case 34:
              mode = input.D();
              break;
            case 42:
              label = input.D();
              break;
            case 50:
              // When field 6 appears more than once, the new Config is merged over the earlier one
              // rather than replacing it, so a first occurrence setting one subfield and a second
              // setting another yield a Config carrying both.
              Config.Builder subBuilder = null;
              if (config != null) {
                subBuilder = config.a();
              }
              config = input.v(Config.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(config);
                config = subBuilder.K();
              }
              break;
            case 58:
              if ((mutable_bitField0_ & 0x00000001) == 0) {
                attributes = com.google.protobuf.m0_2.p(SecurityPolicy.DefaultEntryHolder.defaultEntry);
                mutable_bitField0_ |= 0x00000001;
              }
              // Each field 7 occurrence is one key/value entry, parsed with the entry prototype's
              // parser and put into the map; a repeated key overwrites the earlier value.
              com.google.protobuf.k0_2<String, String> attributes__ = input.v(SecurityPolicy.DefaultEntryHolder.defaultEntry.n(), extensionRegistry);
              attributes.l().put(attributes__.B(), attributes__.D());
              break;
            default: {
              // A false result from U ends the loop just as tag 0 does.
              if (!U(input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        } catch (com.google.protobuf.f0_2 e) {
          // Both exception paths rethrow as f0_2 after passing this message to i, so callers catch
          // a single exception type.
          throw e.i(this);
        } catch (java.io.IOException e) {
          throw new com.google.protobuf.f0_2(e).i(this);
        }
      }
    } finally {
      // Runs whether parsing succeeds or throws, so z is set either way.
      z = unknownFields.build();
      P();
    }
  }

  /**
   * Returns an empty map built from the entry prototype when nothing was parsed or assigned, so
   * callers never see null.
   */
  private com.google.protobuf.m0_2<String, String> internalGetAttributes() {
    if (attributes == null) {
      return com.google.protobuf.m0_2.g(SecurityPolicy.DefaultEntryHolder.defaultEntry);
    }
    return attributes;
  }

  public static Builder newBuilder() {
    return defaultInstance.a();
  }

  public static SecurityPolicy getDefaultInstance() {
    return defaultInstance;
  }

  public static final com.google.protobuf.n_2.b_2 getDescriptor() {
    return SecurityProto.securityPolicyDescriptor;
  }

  /**
   * On the first read of a byte form, the decoded String replaces it in the field and later reads
   * skip decoding; getNamespaceBytes does the reverse, so alternating calls convert each time.
   */
  public String getNamespace() {
    Object ref = namespace;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.i_2 bs = (com.google.protobuf.i_2) ref;
      String s = bs.b0();
      namespace = s;
      return s;
    }
  }

  public com.google.protobuf.i_2 getNamespaceBytes() {
    Object ref = namespace;
    if (ref instanceof String) {
      com.google.protobuf.i_2 b = com.google.protobuf.i_2.u((String) ref);
      namespace = b;
      return b;
    } else {
      return (com.google.protobuf.i_2) ref;
    }
  }

  /**
   * Same lazy two-way conversion as getNamespace, applied to mode; getEndpoint and getLabel follow
   * the identical pattern.
   */
  public String getMode() {
    Object ref = mode;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.i_2 bs = (com.google.protobuf.i_2) ref;
      String s = bs.b0();
      mode = s;
      return s;
    }
  }

  public com.google.protobuf.i_2 getModeBytes() {
    Object ref = mode;
    if (ref instanceof String) {
      com.google.protobuf.i_2 b = com.google.protobuf.i_2.u((String) ref);
      mode = b;
      return b;
    } else {
      return (com.google.protobuf.i_2) ref;
    }
  }

  public String getEndpoint() {
    Object ref = endpoint;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.i_2 bs = (com.google.protobuf.i_2) ref;
      String s = bs.b0();
      endpoint = s;
      return s;
    }
  }

  public com.google.protobuf.i_2 getEndpointBytes() {
    Object ref = endpoint;
    if (ref instanceof String) {
      com.google.protobuf.i_2 b = com.google.protobuf.i_2.u((String) ref);
      endpoint = b;
      return b;
    } else {
      return (com.google.protobuf.i_2) ref;
    }
  }

  /**
   * Returns the raw number with no check against SecurityLevel's constants, so values that no
   * constant matches pass through unchanged.
   */
  public int getSecurityLevelValue() {
    return securityLevel;
  }

  public String getLabel() {
    Object ref = label;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.i_2 bs = (com.google.protobuf.i_2) ref;
      String s = bs.b0();
      label = s;
      return s;
    }
  }

  public com.google.protobuf.i_2 getLabelBytes() {
    Object ref = label;
    if (ref instanceof String) {
      com.google.protobuf.i_2 b = com.google.protobuf.i_2.u((String) ref);
      label = b;
      return b;
    } else {
      return (com.google.protobuf.i_2) ref;
    }
  }

  public boolean hasConfig() {
    return config != null;
  }

  /**
   * Never returns null: an unset config reads as Config's default instance, so only hasConfig
   * tells unset apart from default.
   */
  public Config getConfig() {
    return config == null ? Config.getDefaultInstance() : config;
  }

  public Builder e() {
    return newBuilder();
  }

  protected Builder S(
      com.google.protobuf.c0_2.c_2 parent) {
    return new Builder(parent);
  }

  /**
   * The default instance yields an empty Builder directly; any other message is copied in through
   * mergeFromPolicy, which skips default-valued fields.
   */
  public Builder a() {
    return this == defaultInstance
            ? new Builder() : new Builder().mergeFromPolicy(this);
  }

  protected com.google.protobuf.c0_2.f_2 L() {
    return SecurityProto.securityPolicyFieldAccessorTable.d(SecurityPolicy.class, Builder.class);
  }

  /**
   * Only field 7 is a map; any other number throws.
   */
  protected com.google.protobuf.m0_2 M(int number) {
    if (number == 7) {
      return internalGetAttributes();
    }
    throw new RuntimeException("Invalid map field number: " + number);
  }

  /**
   * Checks nothing: the first call stores 1, so every call returns true and build() never fails on
   * this check.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1)
      return true;
    if (isInitialized == 0)
      return false;

    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending number order, omitting empty strings, an unset config and the
   * SECURITY_NONE level, with unknown fields from z last. Calling the byte getters here may switch
   * a String field to its byte form.
   */
  public void g(com.google.protobuf.k_2 output)
          throws IOException {
    if (!getNamespaceBytes().isEmpty()) {
      com.google.protobuf.c0_2.Y(output, 1, namespace);
    }
    if (!getEndpointBytes().isEmpty()) {
      com.google.protobuf.c0_2.Y(output, 2, endpoint);
    }
    if (securityLevel != SecurityLevel.SECURITY_NONE.f()) {
      output.m0(3, securityLevel);
    }
    if (!getModeBytes().isEmpty()) {
      com.google.protobuf.c0_2.Y(output, 4, mode);
    }
    if (!getLabelBytes().isEmpty()) {
      com.google.protobuf.c0_2.Y(output, 5, label);
    }
    if (config != null) {
      output.A0(6, getConfig());
    }
    // The map goes out under field number 7 with the entry prototype, after every scalar field and
    // config.
    com.google.protobuf.c0_2.X(output, internalGetAttributes(), SecurityPolicy.DefaultEntryHolder.defaultEntry, 7);
    z.g(output);
  }

  /**
   * Returns the cached value in y unless it is -1; otherwise sums the same fields g() writes under
   * the same skip rules and caches the total. The two methods must stay in step or the reported
   * size will not match the bytes written.
   */
  public int i() {
    int size = y;
    if (size != -1)
      return size;

    size = 0;
    if (!getNamespaceBytes().isEmpty()) {
      size += com.google.protobuf.c0_2.A(1, namespace);
    }
    if (!getEndpointBytes().isEmpty()) {
      size += com.google.protobuf.c0_2.A(2, endpoint);
    }
    if (securityLevel != SecurityLevel.SECURITY_NONE.f()) {
      size += com.google.protobuf.k_2.k(3, securityLevel);
    }
    if (!getModeBytes().isEmpty()) {
      size += com.google.protobuf.c0_2.A(4, mode);
    }
    if (!getLabelBytes().isEmpty()) {
      size += com.google.protobuf.c0_2.A(5, label);
    }
    if (config != null) {
      size += com.google.protobuf.k_2.D(6, getConfig());
    }
    // Each map pair is rebuilt as an entry message so its size includes key and value tags; a map
    // with two pairs adds two field 7 entries.
    for (java.util.Map.Entry<String, String> entry: internalGetAttributes().i().entrySet()) {
      com.google.protobuf.k0_2 attributes__ = SecurityPolicy.DefaultEntryHolder.defaultEntry.e()
              .V(entry.getKey())
              .Y(entry.getValue())
              .build();
      size += com.google.protobuf.k_2.D(7, attributes__);
    }
    size += z.i();
    y = size;
    return size;
  }

  /**
   * Compares decoded strings through the getters, so a field held as bytes equals the same text
   * held as a String; config counts only when both sides have one or neither does.
   */
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof SecurityPolicy)) {
      // Arguments that are not SecurityPolicy fall back to the superclass comparison.
      return super.equals(obj);
    }
    SecurityPolicy other = (SecurityPolicy) obj;

    if (!getNamespace()
            .equals(other.getNamespace()))
      return false;
    if (!getEndpoint()
            .equals(other.getEndpoint()))
      return false;
    if (securityLevel != other.securityLevel)
      return false;
    if (!getMode()
            .equals(other.getMode()))
      return false;
    if (!getLabel()
            .equals(other.getLabel()))
      return false;
    if (hasConfig() != other.hasConfig())
      return false;
    if (hasConfig()) {
      if (!getConfig()
              .equals(other.getConfig()))
        return false;
    }
    if (!internalGetAttributes().equals(
        other.internalGetAttributes()))
      return false;
    if (!z.equals(other.z))
      return false;
    return true;
  }

  /**
   * A stored x of 0 means not yet computed. Starting from 779 plus the descriptor hash, each field
   * mixes in its number and value: with securityLevel 2, the running hash h becomes h*37+3 and
   * then (h*37+3)*53+2. Config and attributes contribute only when present or non-empty, matching
   * equals.
   */
  public int hashCode() {
    int hash = x;
    if (hash != 0)
      return hash;

    hash = 779;
    hash = hash + getDescriptor().hashCode();
    hash = hash * 37 + 1;
    hash = hash * 53 + getNamespace()
            .hashCode();
    hash = hash * 37 + 2;
    hash = hash * 53 + getEndpoint()
            .hashCode();
    hash = hash * 37 + 3;
    hash = hash * 53 + securityLevel;
    hash = hash * 37 + 4;
    hash = hash * 53 + getMode()
            .hashCode();
    hash = hash * 37 + 5;
    hash = hash * 53 + getLabel()
            .hashCode();
    if (hasConfig()) {
      hash = hash * 37 + 6;
      hash = hash * 53 + getConfig()
              .hashCode();
    }
    if (!internalGetAttributes().i().isEmpty()) {
      hash = hash * 37 + 7;
      hash = hash * 53 + internalGetAttributes().hashCode();
    }
    hash = (29 * hash) + z.hashCode();
    x = hash;
    return hash;
  }

  public SecurityPolicy f() {
    return defaultInstance;
  }

  public final k1_2 j() {
    return z;
  }

  public w0_2<SecurityPolicy> n() {
    return parser;
  }

  /**
   * Mutable counterpart holding the same fields; setters and merges change it in place and return
   * it for chaining, and K() copies its current values into a new message.
   */
  public static final class Builder extends com.google.protobuf.c0_2.b_2<Builder> implements s0_2 {

    private Object namespace;

    private Object endpoint;

    private int securityLevel;

    private Object mode;

    private Object label;

    private Config config;

    /**
     * When non-null, config values come from it rather than from the config field; setConfig,
     * mergeConfig and K() each check it first.
     */
    private a1_2<Config, Config.Builder, Object> configBuilder;

    /**
     * Null until the first write; internalGetMutableAttributes creates it on demand.
     */
    private com.google.protobuf.m0_2<String, String> mutableAttributes;

    private Builder() {
      namespace = "";
      endpoint = "";
      securityLevel = 0;
      mode = "";
      label = "";
      maybeForceBuilderInitialization();
    }

    private Builder(com.google.protobuf.c0_2.c_2 parent) {
      super(parent);
      namespace = "";
      endpoint = "";
      securityLevel = 0;
      mode = "";
      label = "";
      maybeForceBuilderInitialization();
    }

    private com.google.protobuf.m0_2<String, String> internalGetAttributes() {
      if (mutableAttributes == null) {
        return com.google.protobuf.m0_2.g(SecurityPolicy.DefaultEntryHolder.defaultEntry);
      }
      return mutableAttributes;
    }

    /**
     * Every map write, from putAllAttributes or a merge, passes through here: it calls b0(),
     * creates the map from the entry prototype on first use, and replaces it with f()'s result
     * when m() is false.
     */
    private com.google.protobuf.m0_2<String, String> internalGetMutableAttributes() {
      b0();
      if (mutableAttributes == null) {
        mutableAttributes  = com.google.protobuf.m0_2.p(SecurityPolicy.DefaultEntryHolder.defaultEntry);
      }
      if (!mutableAttributes.m()) {
        mutableAttributes  = mutableAttributes.f();
      }
      return mutableAttributes ;
    }

    private void maybeForceBuilderInitialization() {
      // nothing to initialize eagerly
    }

    protected com.google.protobuf.c0_2.f_2 U() {
      return SecurityProto.securityPolicyFieldAccessorTable
              .d(SecurityPolicy.class, Builder.class);
    }

    protected com.google.protobuf.m0_2 V(int number) {
      if (number == 7) {
        return internalGetAttributes();
      }
      throw new RuntimeException("Invalid map field number: " + number);
    }

    protected com.google.protobuf.m0_2 X(int number) {
      if (number == 7) {
        return internalGetMutableAttributes();
      }
      throw new RuntimeException("Invalid map field number: " + number);
    }

    public com.google.protobuf.n_2.b_2 C() {
      return SecurityProto.securityPolicyDescriptor;
    }

    public SecurityPolicy f() {
      return SecurityPolicy.getDefaultInstance();
    }

    /**
     * Same as K() plus the isInitialized check, which for this message always passes.
     */
    public SecurityPolicy build() {
      SecurityPolicy result = K();
      if (!result.isInitialized()) {
        throw com.google.protobuf.a_2.a_3.J(result);
      }
      return result;
    }

    /**
     * Assigns field references rather than copying contents: each string field keeps whichever
     * form the Builder held, and the attributes map object itself is handed to the message.
     */
    public SecurityPolicy K() {
      SecurityPolicy result = new SecurityPolicy(this);
      result.namespace = namespace;
      result.endpoint = endpoint;
      result.securityLevel = securityLevel;
      result.mode = mode;
      result.label = label;
      if (configBuilder == null) {
        result.config = config;
      } else {
        result.config = configBuilder.b();
      }
      result.attributes = internalGetAttributes();
      result.attributes.n();
      a0();
      return result;
    }

    public Builder clone() {
      return super.clone();
    }

    public Builder O(
            com.google.protobuf.n_2.g_2 field, Object value) {
      return super.O(field, value);
    }

    public Builder v(
            com.google.protobuf.n_2.g_2 field,
            Object value) {
      return super.v(field, value);
    }

    /**
     * Merges field by field when given a SecurityPolicy; any other message type goes through the
     * superclass's generic merge.
     */
    public Builder g2(com.google.protobuf.p0_2 other) {
      if (other instanceof SecurityPolicy) {
        return mergeFromPolicy((SecurityPolicy) other);
      } else {
        super.g2(other);
        return this;
      }
    }

    /**
     * Fields holding their default in other are skipped, so a merge cannot clear a value already
     * set: a Builder with mode "x" merged with a message whose mode is empty keeps "x". Config is
     * merged recursively, other's attribute entries are added through o, and unknown fields are
     * combined through I.
     */
    public Builder mergeFromPolicy(SecurityPolicy other) {
      if (other == SecurityPolicy.getDefaultInstance())
        return this;
      if (!other.getNamespace().isEmpty()) {
        namespace = other.namespace;
        b0();
      }
      if (!other.getEndpoint().isEmpty()) {
        endpoint = other.endpoint;
        b0();
      }
      // Compares with 0 directly, so any nonzero raw value is copied, including one that no enum
      // constant matches.
      if (other.securityLevel != 0) {
        setSecurityLevelValue(other.getSecurityLevelValue());
      }
      if (!other.getMode().isEmpty()) {
        mode = other.mode;
        b0();
      }
      if (!other.getLabel().isEmpty()) {
        label = other.label;
        b0();
      }
      if (other.hasConfig()) {
        mergeConfig(other.getConfig());
      }
      internalGetMutableAttributes().o(other.internalGetAttributes());
      I(other.z);
      b0();
      return this;
    }

    public Builder f2(
            com.google.protobuf.j_2 input,
            com.google.protobuf.w_2 extensionRegistry)
            throws IOException {
      // If parsing fails, the partly read message taken from the exception is still merged in the
      // finally block before the exception propagates, so the Builder keeps every field read
      // before the error.
      SecurityPolicy parsedMessage = null;
      try {
        parsedMessage = SecurityPolicy.parser.d(input,
                extensionRegistry);
      } catch (com.google.protobuf.f0_2 e) {
        parsedMessage = (SecurityPolicy) e.a();
        throw e.l();
      } finally {
        if (parsedMessage != null) {
          mergeFromPolicy(parsedMessage);
        }
      }
      return this;
    }

    public com.google.protobuf.b_2.a_2 s(
            com.google.protobuf.j_2 input,
            com.google.protobuf.w_2 extensionRegistry)
            throws IOException {
      return f2(input, extensionRegistry);
    }

    public final Builder I(
            final k1_2 unknownFields) {
      return super.I(unknownFields);
    }

    /**
     * Rejects null with NullPointerException; an empty string is accepted and equals the default
     * that g() omits.
     */
    public Builder setNamespace(
            String value) {
      Objects.requireNonNull(value);
      namespace = value;
      b0();
      return this;
    }

    public Builder setMode(
            String value) {
      Objects.requireNonNull(value);
      mode = value;
      b0();
      return this;
    }

    public Builder setEndpoint(
            String value) {
      Objects.requireNonNull(value);
      endpoint = value;
      b0();
      return this;
    }

    public Builder setSecurityLevelValue(
            int value) {
      securityLevel = value;
      b0();
      return this;
    }

    /**
     * Stores the number that f() gives for the constant, so the enum setter and the raw-value
     * setter write the same field.
     */
    public Builder setSecurityLevel(SecurityLevel value) {
      Objects.requireNonNull(value);
      securityLevel = value.f();
      b0();
      return this;
    }

    public Builder setLabel(
            String value) {
      Objects.requireNonNull(value);
      label = value;
      b0();
      return this;
    }

    /**
     * Without a configBuilder, null is rejected and the value replaces any existing config; with
     * one, the value is handed to configBuilder.g instead.
     */
    public Builder setConfig(Config value) {
      if (configBuilder == null) {
        Objects.requireNonNull(value);
        config = value;
        b0();
      } else {
        configBuilder.g(value);
      }
      return this;
    }

    /**
     * Unlike setConfig, this keeps the fields already in config and overlays the fields set in
     * value, building the result through a fresh Config builder; with no existing config the value
     * is stored as is.
     */
    public Builder mergeConfig(Config value) {
      if (configBuilder == null) {
        if (config != null) {
          config = Config.newBuilder(config).mergeFrom(value).K();
        } else {
          config = value;
        }
        b0();
      } else {
        configBuilder.e(value);
      }
      return this;
    }

    /**
     * Adds entries on top of the existing map rather than replacing it, and a key already present
     * takes the new value.
     */
    public Builder putAllAttributes(Map<String, String> value) {
      internalGetMutableAttributes().l().putAll(value);
      return this;
    }

    public final Builder V2(
            final k1_2 unknownFields) {
      return super.V2(unknownFields);
    }
  }

  /**
   * Holds the shared map entry prototype, with string keys and string values that both default to
   * empty; every attributes map in the message and its Builder is created from it.
   */
  private static final class DefaultEntryHolder {

    static final com.google.protobuf.k0_2<String, String> defaultEntry = com.google.protobuf.k0_2.G(
        SecurityProto.attributesEntryDescriptor,
        p1_2.b_2.STRING,
        "",
        p1_2.b_2.STRING,
        ""
        );
  }
}
