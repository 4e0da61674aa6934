package messages;

import com.google.protobuf.c0_2;
import com.google.protobuf.f0_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.k_2;
import com.google.protobuf.n_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.w0_2;
import com.google.protobuf.w_2;

import java.io.IOException;
import java.util.Objects;

/**
 * Protobuf message holding two string fields, {@code first} (field 1) and {@code second} (field 2).
 */
public final class StringPair extends c0_2 implements s0_2 {
    private static final StringPair DEFAULT_INSTANCE;
    private static final w0_2<StringPair> PARSER;

    static {
        DEFAULT_INSTANCE = new StringPair();
        PARSER = new com.google.protobuf.c_2<StringPair>() {
            @Override
            public StringPair d(com.google.protobuf.j_2 input, w_2 extensionRegistry) throws f0_2 {
                return new StringPair(input, extensionRegistry);
            }
        };
    }

    private volatile Object first_;
    private volatile Object second_;
    private byte memoizedIsInitialized = -1;

    // Use StringPair.newBuilder() to construct.
    private StringPair(b_2<?> builder) {
        super(builder);
    }

    private StringPair() {
        first_ = "";
        second_ = "";
    }

    private StringPair(com.google.protobuf.j_2 input, w_2 extensionRegistry)
            throws f0_2 {
        this();
        Objects.requireNonNull(extensionRegistry);
        k1_2.b_2 unknownFields =
                k1_2.r();
        try {
            boolean done = false;
            while (!done) {
                final int tag = input.E();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10:
                        first_ = input.D();
                        break;
                    case 18:
                        second_ = input.D();
                        break;
                    default: {
                        if (!U(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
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

    public static StringPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final n_2.b_2 getDescriptor() {
        return messages.MessagesProto.descriptor;
    }

    public static StringPair.Builder newBuilder() {
        return DEFAULT_INSTANCE.a();
    }

    public static StringPair.Builder newBuilder(StringPair prototype) {
        return DEFAULT_INSTANCE.a().mergeFrom(prototype);
    }

    public static w0_2<StringPair> parser() {
        return PARSER;
    }

    @Override
    public StringPair f() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected c0_2.f_2 L() {
        return messages.MessagesProto.fieldAccessorTable
                .d(StringPair.class, StringPair.Builder.class);
    }

    public String getFirst() {
        Object ref = first_;
        if (ref instanceof String) {
            String s = (String) ref;
            return s;
        } else {
            com.google.protobuf.i_2 bs =
                    (com.google.protobuf.i_2) ref;
            String s = bs.b0();
            first_ = s;
            return s;
        }
    }

    public com.google.protobuf.i_2
    getFirstBytes() {
        Object ref = first_;
        if (ref instanceof String) {
            com.google.protobuf.i_2 b = com.google.protobuf.i_2.u((String) ref);
            first_ = b;
            return b;
        } else {
            return (com.google.protobuf.i_2) ref;
        }
    }

    public String getSecond() {
        Object ref = second_;
        if (ref instanceof String) {
            String s = (String) ref;
            return s;
        } else {
            com.google.protobuf.i_2 bs =
                    (com.google.protobuf.i_2) ref;
            String s = bs.b0();
            second_ = s;
            return s;
        }
    }

    public com.google.protobuf.i_2
    getSecondBytes() {
        Object ref = second_;
        if (ref instanceof String) {
            com.google.protobuf.i_2 b = com.google.protobuf.i_2.u((String) ref);
            second_ = b;
            return b;
        } else {
            return (com.google.protobuf.i_2) ref;
        }
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void g(k_2 output)
            throws IOException {
        if (!getFirstBytes().isEmpty()) {
            c0_2.Y(output, 1, first_);
        }
        if (!getSecondBytes().isEmpty()) {
            c0_2.Y(output, 2, second_);
        }
        z.g(output);
    }

    @Override
    public int i() {
        int size = y;
        if (size != -1) return size;

        size = 0;
        if (!getFirstBytes().isEmpty()) {
            size += c0_2.A(1, first_);
        }
        if (!getSecondBytes().isEmpty()) {
            size += c0_2.A(2, second_);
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
        if (!(obj instanceof StringPair)) {
            return super.equals(obj);
        }
        StringPair other = (StringPair) obj;

        if (!getFirst()
                .equals(other.getFirst())) return false;
        if (!getSecond()
                .equals(other.getSecond())) return false;
        if (!z.equals(other.z)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (this.x != 0) return this.x;
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + 1;
        hash = (53 * hash) + getFirst().hashCode();
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getSecond().hashCode();
        hash = (29 * hash) + z.hashCode();
        this.x = hash;
        return hash;
    }

    @Override
    public StringPair.Builder e() {
        return newBuilder();
    }

    @Override
    public StringPair.Builder a() {
        return this == DEFAULT_INSTANCE
                ? new StringPair.Builder() : new StringPair.Builder().mergeFrom(this);
    }

    @Override
    protected StringPair.Builder S(
            c0_2.c_2 parent) {
        StringPair.Builder builder = new StringPair.Builder(parent);
        return builder;
    }

    @Override
    public w0_2<StringPair> n() {
        return PARSER;
    }

    @Override
    public final k1_2 j() {
        return z;
    }

    public static final class Builder extends c0_2.b_2<Builder> implements s0_2 {
        private Object first_ = "";
        private Object second_ = "";

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(c0_2.c_2 parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (c0_2.A) {
            }
        }

        @Override
        public n_2.b_2 C() {
            return messages.MessagesProto.descriptor;
        }

        @Override
        protected c0_2.f_2 U() {
            return messages.MessagesProto.fieldAccessorTable
                    .d(StringPair.class, StringPair.Builder.class);
        }

        @Override
        public StringPair f() {
            return StringPair.getDefaultInstance();
        }

        @Override
        public StringPair build() {
            StringPair result = K();
            if (!result.isInitialized()) {
                throw com.google.protobuf.a_2.a_3.J(result);
            }
            return result;
        }

        @Override
        public StringPair K() {
            StringPair result = new StringPair(this);
            result.first_ = first_;
            result.second_ = second_;
            a0();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder O(n_2.g_2 field,
                                                           Object value) {
            return super.O(field, value);
        }

        @Override
        public Builder v(
                n_2.g_2 field, Object value) {
            return super.v(field, value);
        }

        @Override
        public Builder g2(p0_2 other) {
            if (other instanceof StringPair) {
                return mergeFrom((StringPair) other);
            } else {
                super.g2(other);
                return this;
            }
        }

        public Builder mergeFrom(StringPair other) {
            if (other == StringPair.getDefaultInstance()) return this;
            if (!other.getFirst().isEmpty()) {
                first_ = other.first_;
                b0();
            }
            if (!other.getSecond().isEmpty()) {
                second_ = other.second_;
                b0();
            }
            I(other.z);
            b0();
            return this;
        }

        @Override
        public final Builder V2(
                final k1_2 unknownFields) {
            return super.V2(unknownFields);
        }

        @Override
        public final Builder I(
                final k1_2 unknownFields) {
            return super.I(unknownFields);
        }

        @Override
        public Builder f2(com.google.protobuf.j_2 input,
                                                                  w_2 extensionRegistry)
                throws IOException {
            StringPair parsedMessage = null;
            try {
                parsedMessage = PARSER.d(input, extensionRegistry);
            } catch (f0_2 e) {
                parsedMessage = (StringPair) e.a();
                throw e.l();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        // Same stream merge, exposed under the base builder's signature.
        @Override
        public com.google.protobuf.b_2.a_2 s(com.google.protobuf.j_2 input,
                                             w_2 extensionRegistry)
                throws IOException {
            return f2(input, extensionRegistry);
        }
    }
}
