/*
 * Defines an immutable protocol buffer message with two UTF-8 string fields, numbered 1 and 2,
 * plus a mutable Builder that produces it. Instances come either from Builder.buildPartial, which
 * copies the builder's field references into a new message, or from the stream constructor used by
 * PARSER, which reads tagged fields until end of input. Each string field is held as either a
 * String or a ByteString and is swapped lazily to whichever form a getter last asked for. Empty
 * strings count as absent: they are not written, and they do not overwrite values during a merge.
 */
package messages;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.IOException;
import java.util.Objects;

/**
 * Protobuf message holding two string fields, {@code first} (field 1) and {@code second} (field 2).
 */
public final class StringPair extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * Both fields are empty and there are no unknown fields; toBuilder and Builder.mergeFrom
     * compare against this instance by identity.
     */
    private static final StringPair DEFAULT_INSTANCE;
    private static final Parser<StringPair> PARSER;

    static {
        DEFAULT_INSTANCE = new StringPair();
        // Delegates to the stream constructor, and performs no initialization check on the result.
        PARSER = new com.google.protobuf.AbstractParser<StringPair>() {
            @Override
            public StringPair parsePartialFrom(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new StringPair(input, extensionRegistry);
            }
        };
    }

    /**
     * Holds either a String or a ByteString; volatile so that a conversion cached by a getter on
     * one thread is visible to other threads.
     */
    private volatile Object first_;
    private volatile Object second_;
    /**
     * -1 means not yet checked and 1 means initialized; isInitialized caches its answer here.
     */
    private byte memoizedIsInitialized = -1;

    // Use StringPair.newBuilder() to construct.
    private StringPair(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private StringPair() {
        first_ = "";
        second_ = "";
    }

    private StringPair(com.google.protobuf.CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        // A null registry throws NullPointerException before any bytes are read.
        Objects.requireNonNull(extensionRegistry);
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                // readTag returns 0 at end of input, which ends the loop.
                final int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // A tag is the field number shifted left by three, OR'd with the wire type: 10
                    // is (1<<3)|2 and 18 is (2<<3)|2, both length-delimited.
                    case 10:
                        // Invalid UTF-8 raises InvalidProtocolBufferException; if field 1 appears
                        // twice, the later value replaces the earlier one.
                        first_ = input.readStringRequireUtf8();
                        break;
                    case 18:
                        second_ = input.readStringRequireUtf8();
                        break;
                    default: {
                        // Unrecognised tags are kept in unknownFields so they are written back out
                        // by writeTo; a false return, such as for an end-group tag, stops parsing.
                        if (!parseUnknownField(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching the partly filled message lets Builder.mergeFrom recover fields read
            // before the error.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so an unfinished message still carries a built
            // unknown field set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    public static StringPair getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return messages.MessagesProto.descriptor;
    }

    public static StringPair.Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static StringPair.Builder newBuilder(StringPair prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static Parser<StringPair> parser() {
        return PARSER;
    }

    @Override
    public StringPair getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return messages.MessagesProto.fieldAccessorTable
                .ensureFieldAccessorsInitialized(StringPair.class, StringPair.Builder.class);
    }

    /**
     * A ByteString is decoded once and the String is cached in first_, so later calls skip
     * decoding.
     */
    public String getFirst() {
        Object ref = first_;
        if (ref instanceof String) {
            String s = (String) ref;
            return s;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            first_ = s;
            return s;
        }
    }

    public com.google.protobuf.ByteString
    getFirstBytes() {
        Object ref = first_;
        if (ref instanceof String) {
            // The encoded bytes replace the String in first_; writeTo and getSerializedSize depend
            // on this swap.
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            first_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * Same lazy decode-and-cache as getFirst, applied to field 2.
     */
    public String getSecond() {
        Object ref = second_;
        if (ref instanceof String) {
            String s = (String) ref;
            return s;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            second_ = s;
            return s;
        }
    }

    /**
     * Same lazy encode-and-cache as getFirstBytes, applied to field 2.
     */
    public com.google.protobuf.ByteString
    getSecondBytes() {
        Object ref = second_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            second_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // The message has no required fields, so the check always succeeds once cached.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // getFirstBytes leaves first_ as a ByteString, so writeString writes the cached bytes
        // without re-encoding; an empty string is skipped entirely.
        if (!getFirstBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, first_);
        }
        if (!getSecondBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, second_);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. For first "ab" and second "", the size is 1 tag byte + 1
        // length byte + 2 data bytes = 4.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!getFirstBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, first_);
        }
        if (!getSecondBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, second_);
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof StringPair)) {
            // Objects of other types fall back to the superclass comparison.
            return super.equals(obj);
        }
        StringPair other = (StringPair) obj;

        // Comparing decoded strings means one side holding a String and the other a ByteString of
        // the same text still compare equal.
        if (!getFirst()
                .equals(other.getFirst())) return false;
        if (!getSecond()
                .equals(other.getSecond())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks an uncomputed hash, so a message whose real hash is 0 recomputes it on every
        // call.
        if (this.memoizedHashCode != 0) return this.memoizedHashCode;
        int hash = 41;
        // Descriptor, field numbers, values and unknown fields are mixed in a fixed order, so
        // equal messages give equal hashes.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + 1;
        hash = (53 * hash) + getFirst().hashCode();
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getSecond().hashCode();
        hash = (29 * hash) + unknownFields.hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    @Override
    public StringPair.Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public StringPair.Builder toBuilder() {
        // The default instance has nothing to copy, so a fresh builder is enough.
        return this == DEFAULT_INSTANCE
                ? new StringPair.Builder() : new StringPair.Builder().mergeFrom(this);
    }

    @Override
    protected StringPair.Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent parent) {
        StringPair.Builder builder = new StringPair.Builder(parent);
        return builder;
    }

    @Override
    public Parser<StringPair> getParserForType() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
        /**
         * Builder fields start empty and use the same String-or-ByteString form as the message
         * fields.
         */
        private Object first_ = "";
        private Object second_ = "";

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return messages.MessagesProto.descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return messages.MessagesProto.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(StringPair.class, StringPair.Builder.class);
        }

        @Override
        public StringPair getDefaultInstanceForType() {
            return StringPair.getDefaultInstance();
        }

        @Override
        public StringPair build() {
            // isInitialized always returns true here, so build never throws and behaves like
            // buildPartial.
            StringPair result = buildPartial();
            if (!result.isInitialized()) {
                throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public StringPair buildPartial() {
            StringPair result = new StringPair(this);
            // Only references are copied; a later setter replaces the builder's own reference and
            // leaves the built message unchanged.
            result.first_ = first_;
            result.second_ = second_;
            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field,
                                                           Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A StringPair takes the typed merge below; any other message goes through the
            // superclass's descriptor-based merge.
            if (other instanceof StringPair) {
                return mergeFrom((StringPair) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(StringPair other) {
            // The default instance holds only empty fields and no unknown fields, so merging it
            // changes nothing.
            if (other == StringPair.getDefaultInstance()) return this;
            // Only non-empty values overwrite: with builder first "a" and other first "", the
            // builder keeps "a".
            if (!other.getFirst().isEmpty()) {
                first_ = other.first_;
                onChanged();
            }
            if (!other.getSecond().isEmpty()) {
                second_ = other.second_;
                onChanged();
            }
            // Unknown fields from other are added to the builder's own, not substituted for them.
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder mergeFrom(com.google.protobuf.CodedInputStream input,
                                                                  ExtensionRegistryLite extensionRegistry)
                throws IOException {
            StringPair parsedMessage = null;
            try {
                // Parses a whole message first and merges it afterwards, so the builder is not
                // left half-updated by the parser itself.
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Recovers the fields read before the failure, then rethrows the underlying
                // IOException where there is one.
                parsedMessage = (StringPair) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                // Runs before the exception propagates, so fields parsed before an error still
                // land in this builder.
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
    }
}
