/*
 * Defines an immutable message with two optional sub-messages, a text label and an integer count,
 * plus a mutable Builder that assembles it. Instances come either from the parsing constructor,
 * which the static parser calls while reading tagged fields from a stream, or from Builder.K,
 * which copies the builder's fields into a new instance. Serialization writes only fields that are
 * set or non-default. The size and hash are cached in inherited fields after their first
 * computation. The label field holds either a String or its byte form, and the getters swap it in
 * place.
 */
package app.items;

import com.google.protobuf.a1_2;
import com.google.protobuf.c0_2;
import com.google.protobuf.f0_2;
import com.google.protobuf.i_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.n_2;
import com.google.protobuf.o_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.w0_2;
import com.google.protobuf.w_2;

import java.io.IOException;
import java.util.Objects;

/**
 Message holding a primary and a secondary sub-message, a label and a count.
 */
public final class Settings extends c0_2 implements s0_2 {

    /**
     * Null means the field is absent, and getPrimary then falls back to o_2.c0(); hasPrimary is
     * the only way to tell an absent value from a returned fallback.
     */
    private o_2 primary;
    public boolean hasPrimary() { return primary != null; }
    public o_2 getPrimary() { return primary == null ? o_2.c0() : primary; }

    private o_2 secondary;
    public boolean hasSecondary() { return secondary != null; }
    public o_2 getSecondary() { return secondary == null ? o_2.c0() : secondary; }

    /**
     Holds either a String or its UTF-8 bytes; converted lazily by the getters.
     */
    private volatile Object label;
    /**
     * Returns a cached String directly; otherwise it stores the result of bs.b0() back into label,
     * so later calls skip the conversion.
     */
    public String getLabel() {
        Object ref = label;
        if (ref instanceof String) return (String) ref;

        i_2 bs = (i_2) ref;
        String s = bs.b0();
        label = s;
        return s;
    }

    /**
     * Mirror of getLabel: a String is converted with i_2.u and the result replaces the field, so
     * label flips to whichever form was last requested, and volatile makes each swap visible to
     * other threads.
     */
    public i_2 getLabelBytes() {
        Object ref = label;
        if (ref instanceof String) {
            i_2 b = i_2.u((String) ref);
            label = b;
            return b;
        } else {
            return (i_2) ref;
        }
    }


    private int count;
    public int getCount() { return this.count; }

    /**
     * Only this constructor sets label to the empty string; the parsing constructor calls it
     * first, so fields missing from the input keep their defaults.
     */
    private Settings() { this.label = ""; }
    /**
     * Shared default instance; a() compares against it by identity to hand out a fresh Builder
     * without merging.
     */
    private static final Settings defaultInstance = new Settings();
    public Settings f() { return defaultInstance; }

    public static Settings getDefaultInstance() { return defaultInstance; }

    public static w0_2<Settings> getParser() { return parser; }

    /**
     * Tri-state cache where -1 means unknown, 0 false and 1 true; no fields are checked, so the
     * first call stores 1 and every call returns true.
     */
    private byte memoizedIsInitialized = (byte)-1;
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == (byte)1) return true;
        if (isInitialized == (byte)0) return false;
        memoizedIsInitialized = (byte)1;
        return true;
    }

    /** This constructor is called by the parser to read a message from the input. */
    private Settings(
            com.google.protobuf.j_2 input,
            w_2 extensionRegistry) throws f0_2 {
        // this() runs first, so label is "" and the other fields hold null or zero before any tag
        // is read.
        this();
        Objects.requireNonNull(extensionRegistry);

        k1_2.b_2 unknownFields = k1_2.r();
        try {
            boolean done = false;
            while (!done) {
                // A tag of zero ends the loop; in the protobuf wire format a tag is the field
                // number shifted left by three, plus the wire type.
                int tag = input.E();
                if (tag != 0) {
                    switch (tag) {
                        // 10 is field 1 with the length-delimited wire type (1<<3|2); if primary
                        // already appeared earlier in the stream, the new value is merged into the
                        // old one through a builder instead of replacing it.
                        case 10: {
                            o_2.b_2 subBuilder = null;
                            if (primary != null) subBuilder = primary.a();
                            primary = input.v(o_2.m0(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.o0(primary);
                                primary = subBuilder.K();
                            }
                            break;
                        }
                        case 18: {
                            o_2.b_2 subBuilder = null;
                            if (secondary != null) subBuilder = secondary.a();
                            secondary = input.v(o_2.m0(), extensionRegistry);
                            if (subBuilder != null) {
                                subBuilder.o0(secondary);
                                secondary = subBuilder.K();
                            }
                            break;
                        }
                        // 26 is field 3 (3<<3|2); the label is kept as a String, and any later
                        // occurrence replaces it.
                        case 26: {
                            String s = input.D();
                            label = s;
                            break;
                        }
                        // 40 is field 5 with the varint wire type (5<<3|0); a later occurrence
                        // overwrites the earlier one.
                        case 40: {
                            count = input.t();
                            break;
                        }
                        default: {
                            // Other tags go to U together with the unknown-field builder, and a
                            // false result stops the loop.
                            if (!U(input, unknownFields, extensionRegistry, tag)) done = true;
                        }
                    }
                } else done = true;
            }
        } catch (f0_2 e) {
            // Both exception paths attach this partly parsed message, which Builder.f2 later
            // recovers.
            throw e.i(this);
        } catch (java.io.IOException e) {
            throw new f0_2(e).i(this);
        } finally {
            // Runs on success and on failure, so unknown fields collected so far are kept in z and
            // P() is called either way.
            this.z = unknownFields.build();
            P();
        }
    }


    public static final n_2.b_2 getDescriptor() { return Descriptors.settingsDescriptor; }

    private static final w0_2<Settings> parser =
            new com.google.protobuf.c_2<Settings>() {
                public Settings d(com.google.protobuf.j_2 input, w_2 registry) throws f0_2 {
                    return new Settings(input, registry);
                }
            };

    public w0_2<Settings> n() { return parser; }

    public final k1_2 j() { return z; }

    protected c0_2.f_2 L() {
        return Descriptors.settingsFieldAccessorTable.d(Settings.class, Builder.class);
    }

    public static Builder newBuilder() { return defaultInstance.a(); }

    public Builder e() { return newBuilder(); }

    public Builder a() {
        // Building from the default instance skips the merge, since that instance holds no set
        // fields.
        return this == defaultInstance ? new Builder() : new Builder().mergeRecord(this);
    }

    protected Builder S(c0_2.c_2 parent) {
        return new Builder(parent);
    }

    /** This constructor receives the builder whose values are then copied in by the builder. */
    private Settings(c0_2.b_2<?> builder) {
        super(builder);
    }

    /**
     Writes this message to the output.
     */
    public void g(com.google.protobuf.k_2 output) throws java.io.IOException {
        // Fields are written in field-number order, and absent sub-messages, an empty label and a
        // zero count are skipped, so a default message writes only its unknown fields.
        if (primary != null) output.A0(1, getPrimary());
        if (secondary != null) output.A0(2, getSecondary());
        if (!getLabelBytes().isEmpty()) c0_2.Y(output, 3, label);
        if (count != 0) output.w0(5, count);
        z.g(output);
    }

    public int i() {
        // y caches the serialized size, with -1 meaning not yet computed; each condition mirrors g
        // so the size matches what g writes.
        int size = this.y;
        if (size != -1) return size;

        size = 0;
        if (primary != null) size += com.google.protobuf.k_2.D(1, getPrimary());
        if (secondary != null) size += com.google.protobuf.k_2.D(2, getSecondary());
        if (!getLabelBytes().isEmpty()) size += c0_2.A(3, label);
        if (count != 0) size += com.google.protobuf.k_2.u(5, count);
        this.y = (size += z.i());
        return size;
    }

    public boolean equals(final Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Settings)) return super.equals( obj );
        Settings other = (Settings) obj;

        if (hasPrimary() != other.hasPrimary()) return false;
        if (hasPrimary() && !getPrimary().equals(other.getPrimary())) return false;
        if (hasSecondary() != other.hasSecondary()) return false;
        if (hasSecondary() && !getSecondary().equals(other.getSecondary())) return false;
        // Label and count compare by value only, so an empty label equals an unset one, while
        // sub-messages compare presence before content.
        if (!getLabel().equals(other.getLabel())) return false;
        if (getCount() != other.getCount()) return false;
        if (!z.equals(other.z)) return false;
        return true;
    }

    public int hashCode() {
        // x caches the hash with 0 meaning not computed, so a hash that works out to exactly 0 is
        // recomputed on each call.
        int hash = this.x;
        if (hash != 0) return hash;
        // Each field adds 37*hash plus its field number, then 53*hash plus its value, so equal
        // values under different field numbers hash differently; absent sub-messages add nothing.
        hash = 779 + getDescriptor().hashCode();
        if (hasPrimary()) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getPrimary().hashCode();
        }
        if (hasSecondary()) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + getSecondary().hashCode();
        }
        hash = (37 * hash) + 3;
        hash = (53 * hash) + getLabel().hashCode();
        hash = (37 * hash) + 5;
        hash = (53 * hash) + getCount();
        hash = (29 * hash) + z.hashCode();
        this.x = hash;
        return hash;
    }


    /**
     * Mutable counterpart of Settings; each sub-message lives either in a plain field or in an
     * a1_2 holder, and K() copies whichever one is in use.
     */
    public static final class Builder extends c0_2.b_2<Builder> implements s0_2 {
        private o_2 primary;
        private a1_2<o_2, o_2.b_2, Object> primaryBuilder;

        /**
         * Without a holder, value is merged into the existing primary through
         * o_2.i0(primary).o0(value).K(), or taken as is when primary is null; b0() follows the
         * change.
         */
        public Builder mergePrimary(o_2 value) {
            if (primaryBuilder == null) {
                primary = primary != null ? o_2.i0(primary).o0(value).K() : value;
                b0();
            } else {
                primaryBuilder.e(value);
            }
            return this;
        }

        private o_2 secondary;
        private a1_2<o_2, o_2.b_2, Object> secondaryBuilder;

        public Builder mergeSecondary(o_2 value) {
            if (secondaryBuilder == null) {
                secondary = secondary != null ? o_2.i0(secondary).o0(value).K() : value;
                b0();
            } else {
                secondaryBuilder.e(value);
            }
            return this;
        }

        /**
         * Starts as the empty string and may hold either a String or the byte form, the same as
         * the message's label.
         */
        private Object label = "";



        private int count ;

        public Builder setCount(int value) {
            count = value;
            b0();
            return this;
        }

        protected c0_2.f_2 U() {
            return Descriptors.settingsFieldAccessorTable.d(
                    Settings.class, Builder.class);
        }

        private Builder() {
            ensureInitialized();
        }

        private Builder(c0_2.c_2 parent) {
            super(parent);
            ensureInitialized();
        }

        private void ensureInitialized() {
            if (c0_2.A) {
            }
        }

        public n_2.b_2 C() {
            return Descriptors.settingsDescriptor;
        }

        public Settings f() {
            return Settings.getDefaultInstance();
        }

        /**
         * Adds the isInitialized check on top of K; since that check passes for any Settings,
         * build returns what K returns.
         */
        public Settings build() {
            Settings result = K();
            if (!result.isInitialized()) throw com.google.protobuf.a_2.a_3.J(result);
            return result;
        }

        /**
         * Sub-messages come from their holder when one exists, otherwise from the plain field; the
         * label object is passed on unchanged, whether it is a String or bytes.
         */
        public Settings K() {
            Settings result = new Settings(this);
            if (primaryBuilder == null) {
                result.primary = primary;
            } else {
                result.primary = primaryBuilder.b();
            }
            if (secondaryBuilder == null) {
                result.secondary = secondary;
            } else {
                result.secondary = secondaryBuilder.b();
            }
            result.label = label;
            result.count = count;
            a0();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }
        public Builder v(
                n_2.g_2 field,
                Object value) {
            return super.v(field, value);
        }
        public Builder O(
                n_2.g_2 field, Object value) {
            return super.O(field, value);
        }


        /**
         * Settings values take the typed merge; any other message goes to the generic merge in the
         * superclass.
         */
        public Builder g2(p0_2 other) {
            if (other instanceof Settings) {
                return mergeRecord((Settings)other);
            } else {
                super.g2(other);
                return this;
            }
        }

        /**
         * Sub-messages merge recursively, while label and count overwrite only when the other
         * value is non-empty or non-zero, so a default field in other never clears this builder's
         * value; for example, count 3 merged with 0 stays 3, and merged with 7 becomes 7.
         */
        public Builder mergeRecord(Settings other) {
            if (other == Settings.getDefaultInstance()) return this;
            if (other.hasPrimary()) {
                mergePrimary(other.getPrimary());
            }
            if (other.hasSecondary()) {
                mergeSecondary(other.getSecondary());
            }
            if (!other.getLabel().isEmpty()) {
                // Copies other's raw label object, so its byte or String form carries over without
                // conversion.
                label = other.label;
                b0();
            }
            if (other.getCount() != 0) setCount(other.getCount());
            I(other.z);
            b0();
            return this;
        }


        public Builder f2(
                com.google.protobuf.j_2 input,
                w_2 extensionRegistry) throws IOException {
            Settings parsedMessage = null;
            try {
                // On a parse failure the catch pulls out the partial message that the parsing
                // constructor attached, and the finally merges it before the exception propagates,
                // so fields read before the error still land in this builder.
                parsedMessage = Settings.parser.d(input, extensionRegistry);
            } catch (f0_2 e) {
                parsedMessage = (Settings) e.a();
                throw e.l();
            } finally {
                if (parsedMessage != null) mergeRecord(parsedMessage);
            }
            return this;
        }
        public final Builder V2(final k1_2 unknownFields) {
            return super.V2(unknownFields);
        }

        public final Builder I(final k1_2 unknownFields) {
            return super.I(unknownFields);
        }


        public com.google.protobuf.b_2.a_2 s(
                com.google.protobuf.j_2 input, w_2 extensionRegistry) throws IOException {
            // Delegates to f2, so both entry points share the same partial-merge behaviour on
            // failure.
            return f2(input, extensionRegistry);
        }

    }

}
