package app.session;

import com.google.protobuf.a1_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.p1_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.w0_2;
import com.google.protobuf.y0_2;

import java.util.Map;
import java.util.Objects;

public final class Settings extends com.google.protobuf.c0_2 implements
        s0_2 {
    private Settings() {
        names = com.google.protobuf.i0_2.A;
        data = com.google.protobuf.i_2.y;
        mode = 0;
    }

    private Settings(com.google.protobuf.c0_2.b_2<?> builder) {
        super(builder);
    }

    public final k1_2 j() {
        return z;
    }

    private Settings(
                    com.google.protobuf.j_2 input,
                    com.google.protobuf.w_2 extensionRegistry)
                    throws com.google.protobuf.f0_2 {
        this();
        Objects.requireNonNull(extensionRegistry);
        int mutable_bitField0_ = 0;
        k1_2.b_2 unknownFields = k1_2.r();

        try {
            var done = false;
            while (!done) {
                int tag = input.E();
                switch (tag) {
                    case 0 -> done = true;
                    default -> {
                        if (!U(input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                    }
                    case 10 -> {
                        var bs = input.D();
                        if ((mutable_bitField0_ & 1) == 0) {
                            this.names = new com.google.protobuf.i0_2();
                            mutable_bitField0_ |= 1;
                        }
                        this.names.add(bs);
                    }
                    case 18 -> {
                        if ((mutable_bitField0_ & 2) == 0) {
                            this.entries =
                                            com.google.protobuf.m0_2.p(
                                                            DefaultsHolder.DEFAULT_ENTRY);
                            mutable_bitField0_ |= 2;
                        }
                        com.google.protobuf.k0_2<
                                        Integer, Item>
                                        entries__ = input.v(
                                                        DefaultsHolder.DEFAULT_ENTRY.n(),
                                                        extensionRegistry);
                        this.entries.l().put(
                                        entries__.B(),
                                        entries__.D());
                    }
                    case 26 -> this.data = input.m();
                    case 34 -> {
                        Location.Builder subBuilder = null;
                        if (this.primary_ != null) {
                            subBuilder = this.primary_.a();
                        }
                        this.primary_ = input.v(Location.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeMessage(this.primary_);
                            this.primary_ = subBuilder.K();
                        }
                    }
                    case 42 -> {
                        Location.Builder subBuilder =
                                        null;
                        if (this.secondary_ != null) {
                            subBuilder = this.secondary_.a();
                        }
                        this.secondary_ = input.v(Location.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeMessage(this.secondary_);
                            this.secondary_ = subBuilder.K();
                        }
                    }
                    case 50 -> {
                        Options.
                                        Builder subBuilder = null;
                        if (this.tertiary_ != null) {
                            subBuilder = this.tertiary_.a();
                        }
                        this.tertiary_ = input.v(
                                        Options.parser(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.mergeMessage(this.tertiary_);
                            this.tertiary_ = subBuilder.K();
                        }
                    }
                    case 56 -> this.mode = input.F();
                }
            }
        } catch (com.google.protobuf.f0_2 e) {
            throw e.i(this);
        } catch (java.io.IOException e) {
            throw new com.google.protobuf.f0_2(e).i(this);
        } finally {
            if ((mutable_bitField0_ & 1) != 0) {
                this.names = this.names.w2();
            }
            this.z = unknownFields.build();
            P();
        }
    }

    public static final com.google.protobuf.n_2.b_2
                    getDescriptor() {
        return SessionProto.settingsDescriptor;
    }

    @SuppressWarnings({ "rawtypes" })
    protected com.google.protobuf.m0_2 M(int number) {
        if (number == 2) {
            return internalMap();
        }
        throw new RuntimeException("Invalid map field number: " + number);
    }

    protected com.google.protobuf.c0_2.f_2 L() {
        return SessionProto.settingsFieldAccessorTable.d(Settings.class, Builder.class);
    }

    private com.google.protobuf.j0_2 names;

    /**
     * <code>repeated string names = 1;</code>
     * @return A list containing the names.
     */
    public y0_2 getNamesList() {
        return names;
    }

    /**
     * <code>repeated string names = 1;</code>
     * @return The count of names.
     */
    public int getNamesCount() {
        return names.size();
    }

    private final static class DefaultsHolder {
        static final com.google.protobuf.k0_2<Integer, Item> DEFAULT_ENTRY = com.google.protobuf.k0_2
                .G(SessionProto.settingsEntriesEntryDescriptor, p1_2.b_2.INT32, 0, p1_2.b_2.MESSAGE,
                        Item
                                .getDefaultInstance());
    }

    private com.google.protobuf.m0_2<Integer, Item> entries;

    private com.google.protobuf.m0_2<Integer, Item> internalMap() {
        return entries == null
                ? com.google.protobuf.m0_2.g(DefaultsHolder.DEFAULT_ENTRY)
                : entries;
    }

    private com.google.protobuf.i_2 data;

    /**
     * <code>bytes data = 3;</code>
     * @return The data.
     */
    public com.google.protobuf.i_2 getData() {
        return data;
    }

    private Location primary_;

    /**
     * @return Whether the primary field is set.
     */
    public boolean hasPrimary() {
        return primary_ != null;
    }

    /**
     * @return The primary.
     */
    public Location getPrimary() {
        return primary_ == null ? Location.getDefaultInstance() : primary_;
    }

    private Location secondary_;

    /**
     * @return Whether the secondary field is set.
     */
    public boolean hasSecondary() {
        return secondary_ != null;
    }

    /**
     * @return The secondary.
     */
    public Location getSecondary() {
        return secondary_ == null ? Location.getDefaultInstance() : secondary_;
    }

    private Options tertiary_;

    /**
     * @return Whether the tertiary field is set.
     */
    public boolean hasTertiary() {
        return tertiary_ != null;
    }

    /**
     * @return The tertiary.
     */
    public Options getTertiary() {
        return tertiary_ == null ? Options.getDefaultInstance() : tertiary_;
    }

    private int mode;

    /**
     * @return The enum numeric value on the wire for mode.
     */
    public int getMode() {
        return mode;
    }

    private byte memoizedIsInitialized = -1;

    /**
     * {@inheritDoc}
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
     * {@inheritDoc}
     */
    public void g(com.google.protobuf.k_2 output)
                    throws java.io.IOException {
        for (int i = 0; i < names.size(); i++) {
            com.google.protobuf.c0_2.Y(output, 1, names.t(i));
        }
        com.google.protobuf.c0_2.V(
                        output,
                        internalMap(),
                        DefaultsHolder.DEFAULT_ENTRY,
                        2);
        if (!data.isEmpty()) {
            output.i0(3, data);
        }
        if (primary_ != null) {
            output.A0(4, getPrimary());
        }
        if (secondary_ != null) {
            output.A0(5, getSecondary());
        }
        if (tertiary_ != null) {
            output.A0(6, getTertiary());
        }
        if (mode != 0) {
            output.M0(7, mode);
        }
        z.g(output);
    }

    /**
     * {@inheritDoc}
     */
    public int i() {
        int size = y;
        if (size != -1)
            return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < names.size(); i++) {
                dataSize += com.google.protobuf.c0_2.
                                B(names.t(i));
            }
            size += dataSize;
            size += 1 * getNamesList().size();
        }
        for (Map.Entry<Integer, Item> entry : internalMap().i()
                .entrySet()) {
            com.google.protobuf.k0_2<
                            Integer, Item>
                            entries__ = DefaultsHolder.DEFAULT_ENTRY.e()
                                            .V(entry.getKey())
                                            .Y(entry.getValue())
                                            .build();
            size += com.google.protobuf.k_2.D(2, entries__);
        }
        if (!data.isEmpty()) {
            size += com.google.protobuf.k_2.g(
                            3, data);
        }
        if (primary_ != null) {
            size += com.google.protobuf.k_2.D(4, getPrimary());
        }
        if (secondary_ != null) {
            size += com.google.protobuf.k_2.D(5, getSecondary());
        }
        if (tertiary_ != null) {
            size += com.google.protobuf.k_2.D(6, getTertiary());
        }
        if (mode != 0) {
            size += com.google.protobuf.k_2.P(7, mode);
        }
        size += z.i();
        y = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Settings)) {
            return super.equals(obj);
        }
        var other = (Settings) obj;
        if (!getNamesList().equals(other.getNamesList()))
            return false;
        if (!internalMap().equals(other.internalMap()))
            return false;
        if (!getData().equals(other.getData()))
            return false;
        if (hasPrimary() != other.hasPrimary())
            return false;
        if (hasPrimary()) {
            if (!getPrimary().equals(other.getPrimary()))
                return false;
        }
        if (hasSecondary() != other.hasSecondary())
            return false;
        if (hasSecondary()) {
            if (!getSecondary().equals(other.getSecondary()))
                return false;
        }
        if (hasTertiary() != other.hasTertiary())
            return false;
        if (hasTertiary()) {
            if (!getTertiary().equals(other.getTertiary()))
                return false;
        }
        if (getMode() != other.getMode())
            return false;
        if (!z.equals(other.z))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (x != 0)
            return x;
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (getNamesCount() > 0) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getNamesList().hashCode();
        }
        if (!internalMap().i().isEmpty()) {
            hash = (37 * hash) + 2;
            hash = (53 * hash) + internalMap().hashCode();
        }
        hash = (37 * hash) + 3;
        hash = (53 * hash) + getData().hashCode();
        if (hasPrimary()) {
            hash = (37 * hash) + 4;
            hash = (53 * hash) + getPrimary().hashCode();
        }
        if (hasSecondary()) {
            hash = (37 * hash) + 5;
            hash = (53 * hash) + getSecondary().hashCode();
        }
        if (hasTertiary()) {
            hash = (37 * hash) + 6;
            hash = (53 * hash) + getTertiary().hashCode();
        }
        hash = (37 * hash) + 7;
        hash = (53 * hash) + getMode();
        hash = (29 * hash) + z.hashCode();
        x = hash;
        return hash;
    }

    @Override
    public Builder e() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.a();
    }

    public static Builder newBuilder(Settings prototype) {
        return DEFAULT_INSTANCE.a().mergeMessage(prototype);
    }

    @Override
    public Builder a() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeMessage(this);
    }

    @Override
    protected Builder S(com.google.protobuf.c0_2.c_2 parent) {
        return new Builder(parent);
    }

    public static final class Builder extends
                    com.google.protobuf.c0_2.b_2<Builder> implements
                    s0_2 {

        private Builder(
                        com.google.protobuf.c0_2.c_2 parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            // Only reads the library flag; no field builders are created eagerly.
            if (com.google.protobuf.c0_2.A) {
            }
        }

        // Construct using Settings.newBuilder()
        private Builder() {
            maybeForceBuilderInitialization();
        }

        public com.google.protobuf.n_2.b_2
                        C() {
            return SessionProto.settingsDescriptor;
        }

        protected com.google.protobuf.c0_2.f_2 U() {
            return SessionProto.settingsFieldAccessorTable.d(Settings.class, Builder.class);
        }

        @SuppressWarnings({ "rawtypes" })
        protected com.google.protobuf.m0_2 V(int number) {
            if (number != 2) {
                throw new RuntimeException("Invalid map field number: " + number);
            }
            return internalGetMap();
        }

        @SuppressWarnings({ "rawtypes" })
        protected com.google.protobuf.m0_2 X(int number) {
            if (number != 2) {
                throw new RuntimeException("Invalid map field number: " + number);
            }
            return internalGetMutableMap();
        }

        public Settings
                        f() {
            return Settings.getDefaultInstance();
        }

        public Settings
                        build() {
            Settings result = K();
            if (!result.isInitialized()) {
                throw com.google.protobuf.a_2.a_3.J(
                                result);
            }
            return result;
        }

        public Settings
                        K() {
            Settings result = new Settings(this);
            if (((bitField0_ & 0x00000001) != 0)) {
                names = names.w2();
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.names = names;
            result.entries = internalGetMap();
            result.entries.n();
            result.data = data;
            if (primaryBuilder == null) {
                result.primary_ = primary_;
            }
            else {
                result.primary_ = primaryBuilder.b();
            }
            if (secondaryBuilder == null) {
                result.secondary_ = secondary_;
            }
            else {
                result.secondary_ = secondaryBuilder.b();
            }
            if (tertiaryBuilder == null) {
                result.tertiary_ = tertiary_;
            }
            else {
                result.tertiary_ = tertiaryBuilder.b();
            }
            result.mode = mode;
            a0();
            return result;
        }

        public Builder
                        clone() {
            return super.clone();
        }

        public Builder v(
                        com.google.protobuf.n_2.g_2 field,
                        Object value) {
            return super.v(field, value);
        }

        public Builder O(
                        com.google.protobuf.n_2.g_2 field,
                        Object value) {
            return super.O(field, value);
        }

        public Builder g2(com.google.protobuf.p0_2 other) {
            if (other instanceof Settings) {
                return mergeMessage((Settings) other);
            }
            super.g2(other);
            return this;
        }

        public Builder mergeMessage(Settings other) {
            if (other == Settings
                            .getDefaultInstance())
                return this;
            if (!other.names.isEmpty()) {
                if (names.isEmpty()) {
                    names = other.names;
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                else {
                    ensureNamesIsMutable();
                    names.addAll(other.names);
                }
                b0();
            }
            internalGetMutableMap().o(other.internalMap());
            if (other.getData() != com.google.protobuf.i_2.y) {
                setData(other.getData());
            }
            if (other.hasPrimary()) {
                mergePrimary(other.getPrimary());
            }
            if (other.hasSecondary()) {
                mergeSecondary(other.getSecondary());
            }
            if (other.hasTertiary()) {
                mergeTertiary(other.getTertiary());
            }
            if (other.getMode() != 0) {
                setModeValue(other.getMode());
            }
            I(other.z);
            b0();
            return this;
        }

        public Builder f2(
                        com.google.protobuf.j_2 input,
                        com.google.protobuf.w_2 extensionRegistry)
                        throws java.io.IOException {
            Settings parsedMessage = null;
            try {
                parsedMessage = Settings.PARSER
                                .d(input, extensionRegistry);
            }
            catch (com.google.protobuf.f0_2 e) {
                parsedMessage = (Settings) e.a();
                throw e.l();
            }
            finally {
                if (parsedMessage != null) {
                    mergeMessage(parsedMessage);
                }
            }
            return this;
        }

        public com.google.protobuf.b_2.a_2 s(
                        com.google.protobuf.j_2 input,
                        com.google.protobuf.w_2 extensionRegistry)
                        throws java.io.IOException {
            return f2(input, extensionRegistry);
        }

        private int bitField0_;

        private com.google.protobuf.j0_2 names = com.google.protobuf.i0_2.A;

        private void ensureNamesIsMutable() {
            if ((bitField0_ & 0x00000001) == 0) {
                names = new com.google.protobuf.i0_2(names);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * <code>repeated string names = 1;</code>
         * @param value The names to add.
         * @return This builder for chaining.
         */
        public Builder addNames(
                        String value) {
            Objects.requireNonNull(value);
            ensureNamesIsMutable();
            names.add(value);
            b0();
            return this;
        }

        private com.google.protobuf.m0_2<Integer, Item> mapField;

        @SuppressWarnings({ "rawtypes", "unchecked" })
        private com.google.protobuf.m0_2<Integer, Item> internalGetMap() {
            return mapField == null
                            ? com.google.protobuf.m0_2
                                            .g(DefaultsHolder.DEFAULT_ENTRY)
                            : mapField;
        }

        @SuppressWarnings({ "rawtypes" })
        private com.google.protobuf.m0_2<Integer, Item>
                        internalGetMutableMap() {
            b0();
            if (mapField == null) {
                mapField = com.google.protobuf.m0_2
                                .p(DefaultsHolder.DEFAULT_ENTRY);
            }
            if (!mapField.m()) {
                mapField = mapField.f();
            }
            return mapField;
        }

        public Builder putEntries(
                        int key,
                        Item value) {

            Objects.requireNonNull(value);
            internalGetMutableMap().l().put(
                            key,
                            value);
            return this;
        }

        private com.google.protobuf.i_2 data = com.google.protobuf.i_2.y;

        /**
         * <code>bytes data = 3;</code>
         * @param value The data to set.
         * @return This builder for chaining.
         */
        public Builder setData(com.google.protobuf.i_2 value) {
            Objects.requireNonNull(value);
            data = value;
            b0();
            return this;
        }

        private Location primary_;
        private a1_2<Location, Location.Builder, Object> primaryBuilder;

        public Builder mergePrimary(Location value) {
            if (primaryBuilder == null) {
                if (primary_ != null) {
                    primary_ = Location.newBuilder(primary_).mergeMessage(value).K();
                }
                else {
                    primary_ = value;
                }
                b0();
            }
            else {
                primaryBuilder.e(value);
            }

            return this;
        }

        private Location secondary_;
        private a1_2<Location, Location.Builder, Object> secondaryBuilder;

        public Builder mergeSecondary(Location value) {
            if (secondaryBuilder == null) {
                if (secondary_ != null) {
                    secondary_ = Location.newBuilder(secondary_).mergeMessage(value).K();
                }
                else {
                    secondary_ = value;
                }
                b0();
            }
            else {
                secondaryBuilder.e(value);
            }

            return this;
        }

        private Options tertiary_;
        private a1_2<Options, Options.Builder, Object> tertiaryBuilder;

        public Builder setTertiary(Options value) {
            if (tertiaryBuilder == null) {
                Objects.requireNonNull(value);
                tertiary_ = value;
                b0();
            }
            else {
                tertiaryBuilder.g(value);
            }

            return this;
        }

        public Builder mergeTertiary(Options value) {
            if (tertiaryBuilder == null) {
                if (tertiary_ != null) {
                    tertiary_ = Options.newBuilder(tertiary_).mergeMessage(value).K();
                }
                else {
                    tertiary_ = value;
                }
                b0();
            }
            else {
                tertiaryBuilder.e(value);
            }

            return this;
        }

        private int mode = 0;

        /**
         * @param value The enum numeric value on the wire for mode.
         * @return This builder for chaining.
         */
        public Builder setModeValue(int value) {
            mode = value;

            b0();
            return this;
        }

        /**
         * {@inheritDoc}
         */

        public final Builder V2(
                        final k1_2 unknownFields) {
            return super.V2(unknownFields);
        }

        /**
         * {@inheritDoc}
         */
        public final Builder I(
                        final k1_2 unknownFields) {
            return super.I(unknownFields);
        }
    }

    private static final Settings DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Settings();
    }

    public static Settings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final w0_2<Settings> PARSER =
                    new com.google.protobuf.c_2<Settings>() {
                        @Override
                        public Settings d(
                                        com.google.protobuf.j_2 input,
                                        com.google.protobuf.w_2 extensionRegistry) {
                            return new Settings(input, extensionRegistry);
                        }
                    };

    public static w0_2<Settings> parser() {
        return PARSER;
    }

    @Override
    public com.google.protobuf.w0_2<Settings> n() {
        return PARSER;
    }

    public Settings f() {
        return DEFAULT_INSTANCE;
    }

}
