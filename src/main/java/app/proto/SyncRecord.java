/*
 * Protocol Buffers message with an optional f1_2 submessage in field 1, four int64 values in
 * fields 2, 3, 6 and 7, and repeated Record entries in field 8. Data enters through the parsing
 * constructor, reached via PARSER, or through the Builder's setters and merges; buildPartial then
 * moves the builder's state into an immutable instance. writeTo and getSerializedSize walk the
 * same fields in the same order and skip zero scalars and absent metadata. Tags the parser does
 * not recognise are kept in unknownFields and written back out, so they survive a parse and
 * re-serialize round trip. Sizes and hashes are computed once and cached, which depends on built
 * instances never changing.
 */
package app.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.f1_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class SyncRecord extends GeneratedMessageV3 implements MessageOrBuilder {
    /**
     * All scalars zero, no metadata and an empty entries list; newBuilder starts from it, and
     * mergeFrom treats it as a no-op.
     */
    private static final SyncRecord DEFAULT_INSTANCE = new SyncRecord();
    private static final Parser<SyncRecord> PARSER = new AbstractParser<SyncRecord>() {
        public SyncRecord parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return new SyncRecord(input, extensionRegistry);
        }
    };
    private long createdAt_;
    private List<Record> entries_;
    private f1_2 metadata_;
    /**
     * -1 means not yet computed and 1 means initialized; isInitialized fills the cache on its
     * first call.
     */
    private byte memoizedIsInitialized = -1;
    private long modifiedAt_;
    private long rowId_;
    private long syncedAt_;

    private SyncRecord(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private SyncRecord() {
        // The immutable empty list means entries_ is never null, even on instances that never saw
        // field 8.
        this.entries_ = Collections.emptyList();
    }

    /**
     * Reads tags until readTag returns 0 at end of input, or until parseUnknownField returns
     * false.
     */
    private SyncRecord(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        Objects.requireNonNull(extensionRegistry);
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        boolean done = false;
        // Bit 1 is set once entries_ has been swapped for a private ArrayList, so that only that
        // list is later wrapped as unmodifiable.
        int mutable_bitField0_ = 0;
        while (!done) {
            try {
                try {
                    int tag = input.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        f1_2.b_2 subBuilder = null;
                        if (this.metadata_ != null) {
                            subBuilder = this.metadata_.a();
                        }
                        f1_2 metadata = input.readMessage(f1_2.m0(), extensionRegistry);
                        this.metadata_ = metadata;
                        if (subBuilder != null) {
                            subBuilder.p0(metadata);
                            this.metadata_ = subBuilder.K();
                        }
                    } else if (tag == 16) {
                        // Tag 16 is field 2 as a varint; similarly 24, 48 and 56 are fields 3, 6
                        // and 7.
                        this.rowId_ = input.readInt64();
                    } else if (tag == 24) {
                        this.createdAt_ = input.readInt64();
                    } else if (tag == 48) {
                        this.modifiedAt_ = input.readInt64();
                    } else if (tag == 56) {
                        this.syncedAt_ = input.readInt64();
                    } else if (tag == 66) {
                        if ((mutable_bitField0_ & 1) == 0) {
                            this.entries_ = new ArrayList<>();
                            mutable_bitField0_ |= 1;
                        }
                        this.entries_.add(input.readMessage(Record.parser(), extensionRegistry));
                    } else if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                        done = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e2) {
                    throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                }
            } catch (Throwable th) {
                if ((mutable_bitField0_ & 1) != 0) {
                    this.entries_ = Collections.unmodifiableList(this.entries_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
                throw th;
            }
        }
        if ((mutable_bitField0_ & 1) != 0) {
            this.entries_ = Collections.unmodifiableList(this.entries_);
        }
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return RecordsProto.descriptor;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return RecordsProto.syncRecordAccessorTable.ensureFieldAccessorsInitialized(SyncRecord.class, Builder.class);
    }

    public static Parser<SyncRecord> parser() {
        return PARSER;
    }

    public Parser<SyncRecord> getParserForType() {
        return PARSER;
    }

    public static SyncRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public SyncRecord getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    public boolean hasMetadata() {
        return this.metadata_ != null;
    }

    /**
     * Falls back to f1_2.c0() when no metadata was set, so use hasMetadata to tell an absent value
     * from a present one.
     */
    public f1_2 getMetadata() {
        f1_2 metadata = this.metadata_;
        return metadata == null ? f1_2.c0() : metadata;
    }

    public long getRowId() {
        return this.rowId_;
    }

    public long getCreatedAt() {
        return this.createdAt_;
    }

    public long getSyncedAt() {
        return this.syncedAt_;
    }

    public long getModifiedAt() {
        return this.modifiedAt_;
    }

    public List<Record> getEntriesList() {
        return this.entries_;
    }

    public int getEntriesCount() {
        return this.entries_.size();
    }

    /**
     * No field is required, so the first call stores 1 and reports true.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * The field order here must match getSerializedSize. Zero scalars are not written at all, so
     * after a round trip a field set to 0 is indistinguishable from one never set.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.metadata_ != null) {
            output.writeMessage(1, getMetadata());
        }
        long j = this.rowId_;
        if (j != 0) {
            output.writeInt64(2, j);
        }
        long j2 = this.createdAt_;
        if (j2 != 0) {
            output.writeInt64(3, j2);
        }
        long j3 = this.modifiedAt_;
        if (j3 != 0) {
            output.writeInt64(6, j3);
        }
        long j4 = this.syncedAt_;
        if (j4 != 0) {
            output.writeInt64(7, j4);
        }
        for (int i = 0; i < this.entries_.size(); i++) {
            output.writeMessage(8, this.entries_.get(i));
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Cached in memoizedSize, where -1 means not yet computed. Example: with only rowId_ = 5, the
     * size is computeInt64Size(2, 5) = 2 bytes, one tag byte 16 and one varint byte 5, plus the
     * unknown fields. A negative int64 takes ten varint bytes.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (this.metadata_ != null) {
            size2 = 0 + CodedOutputStream.computeMessageSize(1, getMetadata());
        }
        long j = this.rowId_;
        if (j != 0) {
            size2 += CodedOutputStream.computeInt64Size(2, j);
        }
        long j2 = this.createdAt_;
        if (j2 != 0) {
            size2 += CodedOutputStream.computeInt64Size(3, j2);
        }
        long j3 = this.modifiedAt_;
        if (j3 != 0) {
            size2 += CodedOutputStream.computeInt64Size(6, j3);
        }
        long j4 = this.syncedAt_;
        if (j4 != 0) {
            size2 += CodedOutputStream.computeInt64Size(7, j4);
        }
        for (int i = 0; i < this.entries_.size(); i++) {
            size2 += CodedOutputStream.computeMessageSize(8, this.entries_.get(i));
        }
        int serializedSize = size2 + this.unknownFields.getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Metadata is compared only when both sides have it, entries by list equality in order, and
     * unknown fields too. A non-SyncRecord argument goes to super.equals.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncRecord)) {
            return super.equals(obj);
        }
        SyncRecord other = (SyncRecord) obj;
        if (hasMetadata() != other.hasMetadata()) {
            return false;
        }
        if ((!hasMetadata() || getMetadata().equals(other.getMetadata())) && getRowId() == other.getRowId() && getCreatedAt() == other.getCreatedAt() && getModifiedAt() == other.getModifiedAt() && getSyncedAt() == other.getSyncedAt() && getEntriesList().equals(other.getEntriesList()) && this.unknownFields.equals(other.unknownFields)) {
            return true;
        }
        return false;
    }

    /**
     * Cached in memoizedHashCode, where 0 means not computed, so a hash that really is 0 is
     * recomputed on every call. Each field mixes in its number times 37, then its value times 53.
     * Metadata and entries are included only when present, while the scalars are always included,
     * even at zero.
     */
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hash = 779 + getDescriptor().hashCode();
        if (hasMetadata()) {
            hash = (((hash * 37) + 1) * 53) + getMetadata().hashCode();
        }
        int hash2 = (((((((((((hash * 37) + 2) * 53) + Internal.hashLong(getRowId())) * 37) + 3) * 53) + Internal.hashLong(getCreatedAt())) * 37) + 6) * 53) + Internal.hashLong(getModifiedAt());
        int hash3 = (((hash2 * 37) + 7) * 53) + Internal.hashLong(getSyncedAt());
        if (getEntriesCount() > 0) {
            hash3 = (((hash3 * 37) + 8) * 53) + getEntriesList().hashCode();
        }
        int hash4 = (hash3 * 29) + this.unknownFields.hashCode();
        this.memoizedHashCode = hash4;
        return hash4;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilderFrom(SyncRecord prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance yields a fresh empty builder; any other instance is copied in through
     * mergeFrom.
     */
    public Builder toBuilder() {
        if (this == DEFAULT_INSTANCE) {
            return new Builder();
        }
        return new Builder().mergeFrom(this);
    }

    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MessageOrBuilder {
        /**
         * Bit 1 set means entries_ is a mutable ArrayList owned by this builder. Cleared means the
         * list may be shared with a built or merged message and must be copied before any change.
         */
        private int bitField0_;
        private long createdAt_;
        /**
         * At any time only one of entriesBuilder_ and entries_ holds the entries;
         * getEntriesFieldBuilder nulls entries_ once it hands the list over.
         */
        private RepeatedFieldBuilderV3<Record, Record.RecordBuilder, MessageOrBuilder> entriesBuilder_;
        private List<Record> entries_ = Collections.emptyList();
        private SingleFieldBuilderV3<f1_2, f1_2.b_2, MessageOrBuilder> metadataBuilder_;
        private f1_2 metadata_;
        private long modifiedAt_;
        private long rowId_;
        private long syncedAt_;

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return RecordsProto.syncRecordAccessorTable.ensureFieldAccessorsInitialized(SyncRecord.class, Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getEntriesFieldBuilder();
            }
        }

        /**
         * Without a field builder, a null value fails in requireNonNull before any state changes.
         */
        public Builder setMetadata(f1_2 value) {
            SingleFieldBuilderV3<f1_2, f1_2.b_2, MessageOrBuilder> singleFieldBuilder = this.metadataBuilder_;
            if (singleFieldBuilder == null) {
                Objects.requireNonNull(value);
                this.metadata_ = value;
                onChanged();
            } else {
                singleFieldBuilder.setMessage(value);
            }
            return this;
        }

        /**
         * With no metadata yet, value is stored as-is; otherwise the current value is combined
         * with it through f1_2.i0 and the chained calls.
         */
        public Builder mergeMetadata(f1_2 value) {
            SingleFieldBuilderV3<f1_2, f1_2.b_2, MessageOrBuilder> singleFieldBuilder = this.metadataBuilder_;
            if (singleFieldBuilder == null) {
                f1_2 metadata = this.metadata_;
                if (metadata != null) {
                    this.metadata_ = f1_2.i0(metadata).p0(value).K();
                } else {
                    this.metadata_ = value;
                }
                onChanged();
            } else {
                singleFieldBuilder.mergeFrom(value);
            }
            return this;
        }

        /**
         * Zero is accepted, but it is not serialized and mergeFrom does not copy it into another
         * builder.
         */
        public Builder setRowId(long value) {
            this.rowId_ = value;
            onChanged();
            return this;
        }

        public Builder setCreatedAt(long value) {
            this.createdAt_ = value;
            onChanged();
            return this;
        }

        public Builder setSyncedAt(long value) {
            this.syncedAt_ = value;
            onChanged();
            return this;
        }

        public Builder setModifiedAt(long value) {
            this.modifiedAt_ = value;
            onChanged();
            return this;
        }

        /**
         * Copies before the first change, so a list shared with a message or adopted by mergeFrom
         * is never modified in place. Example: after mergeFrom adopts another message's list, the
         * next addEntries copies that list first.
         */
        private void ensureEntriesIsMutable() {
            if ((this.bitField0_ & 1) == 0) {
                this.entries_ = new ArrayList<>(this.entries_);
                this.bitField0_ |= 1;
            }
        }

        /**
         * Passes the current list and its ownership bit to RepeatedFieldBuilderV3; from then on
         * every entries access must go through entriesBuilder_.
         */
        private RepeatedFieldBuilderV3<Record, Record.RecordBuilder, MessageOrBuilder> getEntriesFieldBuilder() {
            if (this.entriesBuilder_ == null) {
                this.entriesBuilder_ = new RepeatedFieldBuilderV3<>(this.entries_, (this.bitField0_ & 1) != 0, getParentForChildren(), isClean());
                this.entries_ = null;
            }
            return this.entriesBuilder_;
        }

        /**
         * A null Record fails in requireNonNull on the list path.
         */
        public Builder addEntries(Record value) {
            RepeatedFieldBuilderV3<Record, Record.RecordBuilder, MessageOrBuilder> repeatedFieldBuilder = this.entriesBuilder_;
            if (repeatedFieldBuilder == null) {
                Objects.requireNonNull(value);
                ensureEntriesIsMutable();
                this.entries_.add(value);
                onChanged();
            } else {
                repeatedFieldBuilder.addMessage(value);
            }
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return RecordsProto.descriptor;
        }

        public SyncRecord getDefaultInstanceForType() {
            return SyncRecord.getDefaultInstance();
        }

        public SyncRecord build() {
            SyncRecord result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        /**
         * Wrapping entries_ as unmodifiable and clearing bit 1 lets the result and the builder
         * share one list safely, since a later addEntries on this builder copies it first.
         */
        public SyncRecord buildPartial() {
            SyncRecord result = new SyncRecord(this);
            SingleFieldBuilderV3<f1_2, f1_2.b_2, MessageOrBuilder> singleFieldBuilder = this.metadataBuilder_;
            if (singleFieldBuilder == null) {
                result.metadata_ = this.metadata_;
            } else {
                result.metadata_ = singleFieldBuilder.build();
            }
            result.rowId_ = this.rowId_;
            result.createdAt_ = this.createdAt_;
            result.modifiedAt_ = this.modifiedAt_;
            result.syncedAt_ = this.syncedAt_;
            RepeatedFieldBuilderV3<Record, Record.RecordBuilder, MessageOrBuilder> repeatedFieldBuilder = this.entriesBuilder_;
            if (repeatedFieldBuilder == null) {
                if ((this.bitField0_ & 1) != 0) {
                    this.entries_ = Collections.unmodifiableList(this.entries_);
                    this.bitField0_ &= -2;
                }
                result.entries_ = this.entries_;
            } else {
                result.entries_ = repeatedFieldBuilder.build();
            }
            onBuilt();
            return result;
        }

        public Builder clone() {
            return super.clone();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        public Builder mergeFrom(Message other) {
            if (other instanceof SyncRecord) {
                return mergeFrom((SyncRecord) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Non-zero scalars from other overwrite this builder's values, while zeros leave them
         * alone. Example: builder rowId 4 with other rowId 0 stays 4, and with other rowId 9 it
         * becomes 9. Metadata is merged, and entries are appended after the existing ones.
         */
        public Builder mergeFrom(SyncRecord other) {
            if (other == SyncRecord.getDefaultInstance()) {
                return this;
            }
            if (other.hasMetadata()) {
                mergeMetadata(other.getMetadata());
            }
            if (other.getRowId() != 0) {
                setRowId(other.getRowId());
            }
            if (other.getCreatedAt() != 0) {
                setCreatedAt(other.getCreatedAt());
            }
            if (other.getModifiedAt() != 0) {
                setModifiedAt(other.getModifiedAt());
            }
            if (other.getSyncedAt() != 0) {
                setSyncedAt(other.getSyncedAt());
            }
            if (this.entriesBuilder_ == null) {
                if (!other.entries_.isEmpty()) {
                    // An empty builder list adopts other's list without copying and clears bit 1,
                    // so a later add copies it first.
                    if (this.entries_.isEmpty()) {
                        this.entries_ = other.entries_;
                        this.bitField0_ &= -2;
                    } else {
                        ensureEntriesIsMutable();
                        this.entries_.addAll(other.entries_);
                    }
                    onChanged();
                }
            } else if (!other.entries_.isEmpty()) {
                // An empty field builder is dropped and other's list adopted directly, the same as
                // on the plain list path.
                if (this.entriesBuilder_.isEmpty()) {
                    this.entriesBuilder_.dispose();
                    this.entriesBuilder_ = null;
                    this.entries_ = other.entries_;
                    this.bitField0_ &= -2;
                    this.entriesBuilder_ = null;
                    if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                        this.entriesBuilder_ = getEntriesFieldBuilder();
                    }
                } else {
                    this.entriesBuilder_.addAllMessages(other.entries_);
                }
            }
            mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        /**
         * On a parse failure, finally merges whatever was read before the IOException reaches the
         * caller, so the builder keeps the partial data.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            SyncRecord parsedMessage = null;
            try {
                parsedMessage = SyncRecord.PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (SyncRecord) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
