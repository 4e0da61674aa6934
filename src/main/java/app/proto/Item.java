package app.proto;

import com.google.protobuf.c0_2;
import com.google.protobuf.e0_2;
import com.google.protobuf.f0_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.n_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.w0_2;
import com.google.protobuf.w_2;

import java.io.IOException;

public final class Item extends
        c0_2 implements
        s0_2 {

    public static Item getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static final n_2.b_2
        getDescriptor() {
        return RecordsProto.itemDescriptor;
    }

    public int getCount() {
        return count;
    }

    public static final class Builder extends
            c0_2.b_2
                    <Builder> implements
            s0_2 {

        @Override
        protected c0_2.f_2
                U() {
            return RecordsProto.itemFieldAccessorTable.d(
                            Item.class, Builder.class);
        }

        // Construct using Item.newBuilder()
        private Builder() {
            ensureFieldsInitialized();
        }

        private Builder(
                c0_2.c_2 parent) {
            super(parent);
            ensureFieldsInitialized();
        }

        private void ensureFieldsInitialized() {
            // This message has no message-typed fields, so there are no nested field builders to create.
        }

        @Override
        public n_2.b_2
        C() {
            return RecordsProto.itemDescriptor;
        }

        @Override
        public Item f() {
            return Item.getDefaultInstance();
        }

        @Override
        public Item build() {
            final Item result = K();
            if (!result.isInitialized()) {
                throw com.google.protobuf.a_2.a_3.J(result);
            }
            return result;
        }

        @Override
        public Item K() {
            final Item result = new Item(this);
            result.payload = payload;
            result.count = count;
            result.label = label;
            result.enabled = enabled;

            a0();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder O(
                final n_2.g_2 field,
                final Object value) {
            return super.O(field, value);
        }

        @Override
        public Builder v(
                final n_2.g_2 field,
                final Object value) {
            return super.v(field, value);
        }

        @Override
        public Builder g2(p0_2 other) {
            if (other instanceof Item) {
                return mergeFromRecord((Item) other);
            } else {
                super.g2(other);
                return this;
            }
        }

        public Builder mergeFromRecord(Item other) {
            if (other == Item.getDefaultInstance()) return this;
            if (other.getPayload() != com.google.protobuf.i_2.y) {
                setPayload(other.getPayload());
            }
            if (other.getCount() != 0) {
                setCount(other.getCount());
            }
            if (!other.getLabel().isEmpty()) {
                label = other.label;
                b0();
            }
            if (other.getEnabled() != false) {
                setEnabled(other.getEnabled());
            }
            I(other.z);
            b0();
            return this;
        }

        @Override
        public final Builder I(
            final k1_2 unknownFields) {
            return super.I(unknownFields);
        }

        @Override
        public Builder f2(
                final com.google.protobuf.j_2 input,
                final w_2 extensionRegistry)
                throws IOException {
            Item parsedMessage = null;
            try {
                parsedMessage = PARSER.d(input, extensionRegistry);
            } catch (final f0_2 e) {
                parsedMessage = (Item) e.a();
                throw e.l();
            } finally {
                if (parsedMessage != null) {
                    mergeFromRecord(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public com.google.protobuf.b_2.a_2 s(com.google.protobuf.j_2 input, w_2 extensionRegistry)
                throws IOException {
            return f2(input, extensionRegistry);
        }
        private com.google.protobuf.i_2 payload = com.google.protobuf.i_2.y;

        public Builder setPayload(com.google.protobuf.i_2 value) {
            if (value == null) {
                throw new NullPointerException();
            }

            payload = value;
            b0();
            return this;
        }

        private int count;

        public Builder setCount(int value) {

            count = value;
            b0();
            return this;
        }

        private Object label = "";

        private boolean enabled;

        public Builder setEnabled(boolean value) {

            enabled = value;
            b0();
            return this;
        }

        @Override
        public final Builder V2(
                final k1_2 unknownFields) {
            return super.V2(unknownFields);
        }
    }

    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        final byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void g(com.google.protobuf.k_2 output)
            throws IOException {
        if (!payload.isEmpty()) {
            output.i0(1, payload);
        }
        if (count != 0) {
            output.w0(2, count);
        }
        if (!getLabelBytes().isEmpty()) {
            c0_2.Y(output, 3, label);
        }
        if (enabled != false) {
            output.e0(4, enabled);
        }
        this.z.g(output);
    }

    @Override
    public int i() {
        int size = this.y;
        if (size != -1) return size;

        size = 0;
        if (!payload.isEmpty()) {
            size += com.google.protobuf.k_2
                    .g(1, payload);
        }
        if (count != 0) {
            size += com.google.protobuf.k_2
                    .u(2, count);
        }
        if (!getLabelBytes().isEmpty()) {
            size += c0_2.A(3, label);
        }
        if (enabled != false) {
            size += com.google.protobuf.k_2
                    .d(4, enabled);
        }
        size += this.z.i();
        this.y = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Item)) {
            return super.equals(obj);
        }
        Item other = (Item) obj;

        if (!getPayload()
                .equals(other.getPayload())) return false;
        if (getCount()
                != other.getCount()) return false;
        if (!getLabel()
                .equals(other.getLabel())) return false;
        if (getEnabled()
                != other.getEnabled()) return false;
        if (!z.equals(other.z)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (x != 0) return x;

        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + 1;
        hash = (53 * hash) + getPayload().hashCode();
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getCount();
        hash = (37 * hash) + 3;
        hash = (53 * hash) + getLabel().hashCode();
        hash = (37 * hash) + 4;
        hash = (53 * hash) + e0_2
                .c(getEnabled());
        hash = (29 * hash) + z.hashCode();
        x = hash;
        return hash;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.a();
    }

    @Override
    public Builder e() {
        return newBuilder();
    }

    @Override
    public Builder a() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFromRecord(this);
    }

    @Override
    protected Builder S(
            final c0_2.c_2 parent) {
        final Builder builder = new Builder(parent);
        return builder;
    }

    @Override
    protected c0_2.f_2
            L() {
        return RecordsProto.itemFieldAccessorTable.d(
                        Item.class, Builder.class);
    }

    private com.google.protobuf.i_2 payload;

    private int count;

    private volatile Object label;

    private boolean enabled;

    public com.google.protobuf.i_2 getPayload() {
        return payload;
    }


    public String getLabel() {
        Object ref = label;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.i_2 bs =
                    (com.google.protobuf.i_2) ref;

            final String s = bs.b0();
            label = s;
            return s;
        }
    }

    public com.google.protobuf.i_2 getLabelBytes() {
        Object ref = label;
        if (ref instanceof String) {
            com.google.protobuf.i_2 b =
                    com.google.protobuf.i_2.u((String) ref);
            label = b;
            return b;
        } else {
            return (com.google.protobuf.i_2) ref;
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    private Item() {
        payload = com.google.protobuf.i_2.y;
        label = "";
    }

    private Item(c0_2.b_2<?> builder) {
        super(builder);
    }

    @Override
    public final k1_2
    j() {
        return this.z;
    }

    private Item(
            com.google.protobuf.j_2 input,
            final w_2 extensionRegistry)
            throws f0_2 {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        final k1_2.b_2 unknownFields =
                k1_2.r();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.E();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    default: {
                        if (!U(input, unknownFields,
                                        extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {

                        payload = input.m();
                        break;
                    }
                    case 16: {

                        count = input.t();
                        break;
                    }
                    case 26: {

                        label = input.D();
                        break;
                    }
                    case 32: {

                        enabled = input.l();
                        break;
                    }
                }
            }
        } catch (f0_2 e) {
            throw e.i(this);
        } catch (IOException e) {
            throw new f0_2(e).i(this);
        } finally {
            this.z = unknownFields.build();
            P();
        }
    }

    @Override
    public Item f() {
        return DEFAULT_INSTANCE;
    }

    private static final Item DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Item();
    }

    private static final w0_2<Item>
            PARSER = new
            com.google.protobuf.c_2<
                            Item>() {
        @Override
        public Item d(
                com.google.protobuf.j_2 input,
                w_2 extensionRegistry)
                throws f0_2 {
            return new Item(input, extensionRegistry);
        }
    };

    public static w0_2<Item> parser() {
        return PARSER;
    }

    @Override
    public w0_2<Item>
    n() {
        return PARSER;
    }
}
