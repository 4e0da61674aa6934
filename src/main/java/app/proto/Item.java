/*
 * Holds one immutable record with four scalar fields (a byte payload, a 32-bit count, a text label
 * and an enabled flag) and converts it to and from the protobuf wire format. Values are collected
 * in the nested Builder, and buildPartial copies them into a new instance. The parsing constructor
 * fills an instance straight from a CodedInputStream, and the shared PARSER wraps that
 * constructor. Fields at their default (empty bytes, zero, empty text, false) are neither written
 * nor merged. Tags the code does not recognise are kept in unknownFields, so they are written back
 * unchanged; size and hash are computed once and cached on the instance.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;

import java.io.IOException;

public final class Item extends
        GeneratedMessageV3 implements
        MessageOrBuilder {

    public static Item getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    /**
     * Returns the schema description kept in RecordsProto; hashCode mixes it in, so the hash
     * depends on the message type as well as the field values.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
        return RecordsProto.itemDescriptor;
    }

    public int getCount() {
        return count;
    }

    /**
     * Mutable collector of field values. Its private fields mirror the message's fields and start
     * at the same defaults, and each setter calls onChanged so that a parent builder, if there is
     * one, learns of the edit.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder
                    <Builder> implements
            MessageOrBuilder {

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return RecordsProto.itemFieldAccessorTable.ensureFieldAccessorsInitialized(
                            Item.class, Builder.class);
        }

        // Construct using Item.newBuilder()
        private Builder() {
            ensureFieldsInitialized();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            ensureFieldsInitialized();
        }

        private void ensureFieldsInitialized() {
            // This message has no message-typed fields, so there are no nested field builders to create.
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return RecordsProto.itemDescriptor;
        }

        @Override
        public Item getDefaultInstanceForType() {
            return Item.getDefaultInstance();
        }

        @Override
        public Item build() {
            final Item result = buildPartial();
            if (!result.isInitialized()) {
                throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public Item buildPartial() {
            // Copies each builder field into a new instance. Later setter calls replace the
            // builder's fields rather than modify shared objects, so they do not reach a message
            // that was already built.
            final Item result = new Item(this);
            result.payload = payload;
            result.count = count;
            result.label = label;
            result.enabled = enabled;

            onBuilt();
            return result;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                final Descriptors.FieldDescriptor field,
                final Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder addRepeatedField(
                final Descriptors.FieldDescriptor field,
                final Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Another Item takes the typed path, which copies fields directly; any other message
            // goes through the descriptor-based merge of the base class.
            if (other instanceof Item) {
                return mergeFromRecord((Item) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Overwrites only the fields that are set in other, so a default never clears a value
         * already held here: with count 5 here and 0 in other, count stays 5, while other's 7
         * would replace it. The label is copied as whatever object other holds, String or UTF-8
         * bytes, without conversion, and unknown fields are merged too.
         */
        public Builder mergeFromRecord(Item other) {
            if (other == Item.getDefaultInstance()) return this;
            if (other.getPayload() != com.google.protobuf.ByteString.EMPTY) {
                setPayload(other.getPayload());
            }
            if (other.getCount() != 0) {
                setCount(other.getCount());
            }
            if (!other.getLabel().isEmpty()) {
                label = other.label;
                onChanged();
            }
            if (other.getEnabled() != false) {
                setEnabled(other.getEnabled());
            }
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder mergeFrom(
                final com.google.protobuf.CodedInputStream input,
                final ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // Parses a whole message first and then merges it. If parsing fails, the finally block
            // still merges the partly read message, so fields read before the error land in this
            // builder before the I/O exception is rethrown.
            Item parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (final InvalidProtocolBufferException e) {
                parsedMessage = (Item) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFromRecord(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Builder copies of the message fields, starting at the defaults that the no-argument Item
         * constructor sets.
         */
        private com.google.protobuf.ByteString payload = com.google.protobuf.ByteString.EMPTY;

        public Builder setPayload(com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }

            payload = value;
            onChanged();
            return this;
        }

        private int count;

        public Builder setCount(int value) {

            count = value;
            onChanged();
            return this;
        }

        /**
         * Holds either a String or UTF-8 bytes, whichever form mergeFromRecord copied from the
         * source message.
         */
        private Object label = "";

        private boolean enabled;

        public Builder setEnabled(boolean value) {

            enabled = value;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }
    }

    /**
     * Caches the isInitialized answer: -1 means not yet checked, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        final byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field of this message is required, so the first check records success for all later
        // calls.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Writes fields in ascending number order and skips any at its default. It then appends
        // the unknown fields, so unrecognised data read by the parsing constructor survives a
        // round trip.
        if (!payload.isEmpty()) {
            output.writeBytes(1, payload);
        }
        if (count != 0) {
            output.writeInt32(2, count);
        }
        // Uses the byte form, so the UTF-8 encoding is made once and cached in label for both this
        // check and getSerializedSize.
        if (!getLabelBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, label);
        }
        if (enabled != false) {
            output.writeBool(4, enabled);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call, and the message cannot change after
        // construction, so the total is cached. Each field costs a one-byte tag plus its value:
        // count 1 adds 2 bytes, while count -1 adds 11 because a negative int32 is written as a
        // ten-byte varint.
        int size = this.memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!payload.isEmpty()) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBytesSize(1, payload);
        }
        if (count != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(2, count);
        }
        if (!getLabelBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, label);
        }
        if (enabled != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(4, enabled);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Compares the four field values and the unknown fields; an object that is not an Item is
        // left to the base class comparison.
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
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // memoizedHashCode stays 0 until computed. The hash mixes in the type descriptor, then
        // each field's number and value with fixed multipliers, including fields at their
        // defaults, and finally the unknown fields.
        if (memoizedHashCode != 0) return memoizedHashCode;

        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + 1;
        hash = (53 * hash) + getPayload().hashCode();
        hash = (37 * hash) + 2;
        hash = (53 * hash) + getCount();
        hash = (37 * hash) + 3;
        hash = (53 * hash) + getLabel().hashCode();
        hash = (37 * hash) + 4;
        hash = (53 * hash) + Internal
                .hashBoolean(getEnabled());
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        // A non-default message seeds the new builder through mergeFromRecord. That method copies
        // only non-default fields, which are exactly the ones that differ from the builder's own
        // defaults, so the copy is complete.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFromRecord(this);
    }

    @Override
    protected Builder newBuilderForType(
            final GeneratedMessageV3.BuilderParent parent) {
        final Builder builder = new Builder(parent);
        return builder;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
        return RecordsProto.itemFieldAccessorTable.ensureFieldAccessorsInitialized(
                        Item.class, Builder.class);
    }

    private com.google.protobuf.ByteString payload;

    private int count;

    private volatile Object label;

    private boolean enabled;

    public com.google.protobuf.ByteString getPayload() {
        return payload;
    }


    /**
     * Returns the label as text. Cached UTF-8 bytes are decoded on first use and the String is
     * stored back, so later calls skip the decode; label is volatile, so the stored form is
     * visible across threads.
     */
    public String getLabel() {
        Object ref = label;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;

            final String s = bs.toStringUtf8();
            label = s;
            return s;
        }
    }

    /**
     * Mirror of getLabel: encodes a String label to UTF-8 once and keeps the bytes. Calls that
     * alternate between the two getters therefore switch the stored form each time.
     */
    public com.google.protobuf.ByteString getLabelBytes() {
        Object ref = label;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8((String) ref);
            label = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * Sets the defaults that absent fields keep. The parsing constructor calls it first, so fields
     * missing from the input read as empty bytes and empty text rather than null.
     */
    private Item() {
        payload = com.google.protobuf.ByteString.EMPTY;
        label = "";
    }

    private Item(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Reads tags until tag 0 marks the end of input or parseUnknownField returns false. Each tag
     * packs field number and wire type as number × 8 + type: 10 is field 1 length-delimited, 16 is
     * field 2 varint, 26 is field 3 length-delimited and 32 is field 4 varint. When a tag repeats,
     * the later value wins.
     */
    private Item(
            com.google.protobuf.CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        final UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Any other tag is stored in unknownFields rather than dropped; the position
                    // of default within the switch does not affect matching.
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                        extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    case 10: {

                        payload = input.readBytes();
                        break;
                    }
                    case 16: {

                        count = input.readInt32();
                        break;
                    }
                    case 26: {

                        // readStringRequireUtf8 rejects bytes that are not valid UTF-8 instead of
                        // storing them.
                        label = input.readStringRequireUtf8();
                        break;
                    }
                    case 32: {

                        enabled = input.readBool();
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // The partly filled instance travels on the exception so that Builder.mergeFrom can
            // still merge what was read. Other I/O errors are wrapped the same way.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even an unfinished message carries the unknown
            // fields read so far.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    @Override
    public Item getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private static final Item DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Item();
    }

    /**
     * Parser shared by parser() and getParserForType; each parse builds a new instance through the
     * stream constructor.
     */
    private static final Parser<Item>
            PARSER = new
            com.google.protobuf.AbstractParser<
                            Item>() {
        @Override
        public Item parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new Item(input, extensionRegistry);
        }
    };

    public static Parser<Item> parser() {
        return PARSER;
    }

    @Override
    public Parser<Item>
    getParserForType() {
        return PARSER;
    }
}
