/*
 * Holds an immutable message made of a text name, a float weight and an ordered list of
 * AuthenticatorUtils messages, parsed from and written to the protocol buffer wire format by the
 * Google protobuf runtime. The stream constructor, reached through PARSER, reads fields in any
 * order, appends each list element as it arrives and freezes the list at the end. name is stored
 * either as a String or as a UTF-8 ByteString, and each of its two getters converts lazily and
 * caches the converted form. RecordBuilder gathers values and shares unmodifiable lists with built
 * records until a later change forces a copy. writeTo and getSerializedSize skip default values,
 * and size and hash code are cached after their first computation.
 */
package app.items;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import app.items.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Record extends GeneratedMessageV3
        implements MessageOrBuilder
{
    /**
     * Initialization cache as in the other message: -1 unchecked, 1 initialized; only 1 is ever
     * stored.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Holds either a String or a ByteString of the same text; volatile, so a form converted and
     * cached by one getter is visible to other threads.
     */
    private volatile Object name;

    /**
     * An empty list by default, or a list frozen by the parser or by buildPartial.
     */
    private List<AuthenticatorUtils> items;

    private float weight;

    private Record(GeneratedMessageV3.Builder<?> paramBuilder)
    {
        super(paramBuilder);
    }

    private Record()
    {
        // The empty string and empty list make this the default message; the shared empty list is
        // replaced, never added to, once elements arrive.
        this.name = "";
        this.items = Collections.emptyList();
    }

    private Record(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        this();

        Objects.requireNonNull(paramExtensionRegistryLite);
        // Bit 0x1 records that items is a fresh ArrayList owned by this parse; until it is set,
        // items is the shared empty list and must not be added to.
        int mutable_bitField0_ = 0;

        UnknownFieldSet.Builder localBuilder = UnknownFieldSet.newBuilder();
        int tag = 0;
        boolean bool = false;
        try
        {
            while (!bool) {
                tag = paramCodedInputStream.readTag();
                // Tags combine field number and wire type: 10 is field 1 length-delimited
                // (1<<3|2), 21 is field 2 fixed 32-bit (2<<3|5) and 26 is field 3 length-delimited
                // (3<<3|2).
                switch (tag)
                {
                    // tag 0 marks the end of the input
                    case 0:
                        bool = true;
                        break;
                    case 10:
                        // Invalid UTF-8 makes readStringRequireUtf8 throw, which lands in the
                        // catch below; a later occurrence replaces an earlier name.
                        this.name = paramCodedInputStream.readStringRequireUtf8();
                        break;
                    case 21:
                        // Reads four little-endian bytes; a later occurrence overwrites an earlier
                        // one.
                        this.weight = paramCodedInputStream.readFloat();
                        break;
                    case 26:
                        if ((mutable_bitField0_ & 0x1) == 0)
                        {
                            this.items = new ArrayList();
                            mutable_bitField0_ |= 1;
                        }
                        // Each tag-26 occurrence appends one element, so input order becomes list
                        // order; three such fields give a list of size 3.
                        this.items.add((AuthenticatorUtils)paramCodedInputStream.readMessage(AuthenticatorUtils.parser(), paramExtensionRegistryLite));
                        break;
                    default:
                        // Unrecognized tags are kept for re-serialization; a false return ends the
                        // loop as at end of input.
                        if (!parseUnknownField(paramCodedInputStream, localBuilder, paramExtensionRegistryLite, tag))
                            bool = true;
                }
            }
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
            // The partial record travels with the exception so RecordBuilder.mergeFrom can still
            // merge it.
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
        }
        catch (IOException localIOException)
        {
            // Other I/O failures are wrapped so callers see one exception type, with the partial
            // record attached.
            throw new InvalidProtocolBufferException(localIOException).setUnfinishedMessage(this);
        }
        finally
        {
            // Only a list created here is wrapped; if no element arrived, items is still the
            // shared empty list, which already cannot be changed.
            if ((mutable_bitField0_ & 0x1) != 0)
                this.items = Collections.unmodifiableList(this.items);
            this.unknownFields = localBuilder.build();
            makeExtensionsImmutable();
        }
    }



    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
        return ItemsProto.RECORD_DESCRIPTOR;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return ItemsProto.RECORD_FIELDS.ensureFieldAccessorsInitialized(Record.class, RecordBuilder.class);
    }

    public String getName()
    {
        // A ByteString form is decoded on the first call and cached in name; toStringUtf8 replaces
        // malformed sequences instead of failing.
        Object localObject = this.name;
        if ((localObject instanceof String))
            return (String)localObject;

        ByteString localByteString = (ByteString)localObject;
        String str = localByteString.toStringUtf8();

        this.name = str;
        return str;
    }

    public ByteString getNameBytes()
    {
        // Mirror of getName: a String form is encoded once and the bytes are cached, so writeTo
        // and getSerializedSize do not re-encode on each call.
        Object localObject = this.name;

        if ((localObject instanceof String))
        {
            ByteString localByteString1 = ByteString.copyFromUtf8((String)localObject);

            this.name = localByteString1;
            return localByteString1;
        }
        return (ByteString)localObject;
    }

    public int getItemsCount()
    {
        return this.items.size();
    }

    public List<AuthenticatorUtils> getItemsList()
    {
        // Returns the stored list itself, which is unmodifiable rather than a copy.
        return this.items;
    }

    public float getWeight()
    {
        return this.weight;
    }

    public final boolean isInitialized()
    {
        // No field needs checking, so every call returns true and RecordBuilder.build never
        // throws.
        byte b = this.memoizedIsInitialized;
        if (b == 1)
            return true;
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream paramCodedOutputStream)
            throws IOException
    {
        // An empty name writes nothing; writeString accepts either stored form of name.
        if (!getNameBytes().isEmpty()) {
            writeString(paramCodedOutputStream, 1, this.name);
        }

        // -0.0F compares equal to 0.0F, so a negative zero is not written and reads back as 0.0;
        // NaN is not equal to 0 and is written.
        if (this.weight != 0.0F) {
            paramCodedOutputStream.writeFloat(2, this.weight);
        }
        // Each element becomes its own field-3 entry, in list order, so parsing restores the same
        // order.
        for (int i = 0; i < this.items.size(); i++) {
            paramCodedOutputStream.writeMessage(3, this.items.get(i));
        }
        this.unknownFields.writeTo(paramCodedOutputStream);
    }

    public int getSerializedSize()
    {
        // Must match writeTo exactly. Example: name "ab", weight 1.5, no items or unknown fields:
        // the name costs 1 tag byte + 1 length byte + 2 bytes = 4, the float 1 + 4 = 5, so 9 in
        // all.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int j = 0;

        if (!getNameBytes().isEmpty()) {
            j += computeStringSize(1, this.name);
        }

        if (this.weight != 0.0F) {
            j += CodedOutputStream.computeFloatSize(2, this.weight);
        }
        for (int k = 0; k < this.items.size(); k++) {
            j += CodedOutputStream.computeMessageSize(3, this.items.get(k));
        }

        j += this.unknownFields.getSerializedSize();

        this.memoizedSize = j;
        return j;
    }

    public boolean equals(Object paramObject)
    {
        if (paramObject == this) {
            return true;
        }
        if (!(paramObject instanceof Record)) {
            return super.equals(paramObject);
        }
        Record localRecord = (Record)paramObject;

        if (!getName().equals(localRecord.getName())) return false;
        // Weights compare by bit pattern, so NaN equals NaN but 0.0 and -0.0 differ, unlike ==.
        if (Float.floatToIntBits(getWeight()) != Float.floatToIntBits(localRecord.getWeight())) return false;
        // List equality is element by element and order-sensitive.
        if (!getItemsList().equals(localRecord.getItemsList())) return false;
        if (!this.unknownFields.equals(localRecord.unknownFields)) return false;
        return true;
    }

    public int hashCode()
    {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        i = 779 + getDescriptor().hashCode();

        // Each field adds its number times 37 and then its value times 53; name and weight always
        // take part, items only when the list is non-empty.
        i = 37 * i + 1;
        i = 53 * i + getName().hashCode();

        i = 37 * i + 2;
        i = 53 * i + Float.floatToIntBits(getWeight());

        if (getItemsCount() > 0) {
            i = 37 * i + 3;
            i = 53 * i + getItemsList().hashCode();
        }
        i = 29 * i + this.unknownFields.hashCode();
        this.memoizedHashCode = i;
        return i;
    }

    public Record getDefaultInstanceForType()
    {
        return DEFAULT_INSTANCE;
    }

    public static Record getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Record> parser()
    {
        return PARSER;
    }

    public Parser<Record> getParserForType()
    {
        return PARSER;
    }

    public RecordBuilder newBuilderForType()
    {
        return newBuilder();
    }

    public static RecordBuilder newBuilder()
    {
        return DEFAULT_INSTANCE.toBuilder();
    }

    protected RecordBuilder newBuilderForType(GeneratedMessageV3.BuilderParent paramBuilderParent)
    {
        return new RecordBuilder(paramBuilderParent);
    }

    public RecordBuilder toBuilder()
    {
        // The default instance needs no merge; any other record is copied through
        // mergeFromMessage.
        return this == DEFAULT_INSTANCE ? new RecordBuilder() : new RecordBuilder().mergeFromMessage(this);
    }

    /**
     * Shared record with empty name, weight 0 and no items; compared by identity in toBuilder and
     * mergeFromMessage.
     */
    private static final Record DEFAULT_INSTANCE = new Record();

    private static final Parser<Record> PARSER = new AbstractParser<Record>()
    {
        public Record parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
                throws InvalidProtocolBufferException
        {
            // Every parse goes through the stream constructor; no initialization check happens
            // here.
            return new Record(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
        }
    };

    /**
     * Mutable counterpart; the list lives in items while itemsBuilder is null and only in
     * itemsBuilder afterwards, and bit 0x1 of bitField0 says items is a private ArrayList that may
     * be changed in place.
     */
    public static final class RecordBuilder extends GeneratedMessageV3.Builder<RecordBuilder>
            implements MessageOrBuilder {
        /**
         * Like Record.name, this may hold a String or a ByteString taken from a merged record.
         */
        private Object name = "";
        private List<AuthenticatorUtils> items = Collections.emptyList();

        private RepeatedFieldBuilderV3<AuthenticatorUtils, AuthenticatorUtils.Builder, Object> itemsBuilder;
        private float weight;

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ItemsProto.RECORD_FIELDS.ensureFieldAccessorsInitialized(Record.class, RecordBuilder.class);
        }

        private RecordBuilder() {
            maybeForceBuilderInitialization();
        }

        private RecordBuilder(GeneratedMessageV3.BuilderParent paramBuilderParent)
        {
            super(paramBuilderParent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization()
        {
            // When the library flag is set, the field builder is created at once, so items is null
            // from construction on.
            if (GeneratedMessageV3.alwaysUseFieldBuilders)
                getItemsFieldBuilder();
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return ItemsProto.RECORD_DESCRIPTOR;
        }

        public Record getDefaultInstanceForType()
        {
            return Record.getDefaultInstance();
        }

        public Record build()
        {
            Record localRecord = buildPartial();
            if (!localRecord.isInitialized()) {
                throw newUninitializedMessageException(localRecord);
            }
            return localRecord;
        }

        public Record buildPartial()
        {
            Record localRecord = new Record(this);

            localRecord.name = this.name;
            if (this.itemsBuilder == null) {
                // Freezing the list and clearing bit 0x1 (and-ing with -2 clears only bit 0) lets
                // the new Record share it; a later change here copies it first through
                // ensureItemsIsMutable, so the built Record is never affected.
                if ((this.bitField0 & 0x1) != 0) {
                    this.items = Collections.unmodifiableList(this.items);
                    this.bitField0 &= -2;
                }
                localRecord.items = this.items;
            }
            else {
                // When the field builder manages the elements, it produces the list itself.
                localRecord.items = this.itemsBuilder.build();
            }
            localRecord.weight = this.weight;
            onBuilt();
            return localRecord;
        }

        private void ensureItemsIsMutable()
        {
            // Copy-on-write: the first change after sharing or freezing copies items into a new
            // ArrayList, and further changes reuse that copy while the bit stays set.
            if ((this.bitField0 & 0x1) == 0) {
                this.items = new ArrayList(this.items);
                this.bitField0 |= 1;
            }
        }

        public RecordBuilder mergeFrom(Message paramMessage)
        {
            if ((paramMessage instanceof Record)) {
                return mergeFromMessage((Record)paramMessage);
            }
            super.mergeFrom(paramMessage);
            return this;
        }

        public RecordBuilder mergeFromMessage(Record paramRecord) {
            // Identity check: merging the shared default record changes nothing.
            if (paramRecord == Record.getDefaultInstance()) return this;
            // An empty incoming name leaves the current one; the raw field is copied, so no
            // String/ByteString conversion takes place.
            if (!paramRecord.getName().isEmpty()) {
                this.name = paramRecord.name;
                onChanged();
            }

            if (this.itemsBuilder == null) {
                if (!paramRecord.items.isEmpty()) {
                    // An empty target adopts the incoming unmodifiable list by reference and
                    // clears the bit, so nothing is copied until a later change; otherwise the
                    // lists are joined, e.g. [a] merged with [b, c] gives [a, b, c].
                    if (this.items.isEmpty()) {
                        this.items = paramRecord.items;
                        this.bitField0 &= -2;
                    }
                    else {
                        ensureItemsIsMutable();
                        this.items.addAll(paramRecord.items);
                    }
                    onChanged();
                }
            }
            else if (!paramRecord.items.isEmpty()) {
                // An empty field builder is dropped and the incoming list adopted directly, as on
                // the plain path; a field builder is recreated only when the library flag demands
                // it.
                if (this.itemsBuilder.isEmpty()) {
                    this.itemsBuilder.dispose();
                    this.itemsBuilder = null;
                    this.items = paramRecord.items;
                    this.bitField0 &= -2;
                    this.itemsBuilder = (GeneratedMessageV3.alwaysUseFieldBuilders ? getItemsFieldBuilder() : null);
                }
                else {
                    this.itemsBuilder.addAllMessages(paramRecord.items);
                }
            }
            // An incoming weight of 0.0 or -0.0 leaves the current weight unchanged.
            if (paramRecord.getWeight() != 0.0F) {
                setWeight(paramRecord.getWeight());
            }
            mergeUnknownFields(paramRecord.unknownFields);
            onChanged();
            return this;
        }

        public RecordBuilder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
                throws IOException
        {
            Object localObject = null;
            try
            {
                localObject = (Record)Record.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
            } catch (InvalidProtocolBufferException localInvalidProtocolBufferException) {
                localObject = (Record)localInvalidProtocolBufferException.getUnfinishedMessage();
                // unwrapIOException rethrows the stream's own IOException when there is one,
                // otherwise the parse exception; the merge in finally still runs first.
                throw localInvalidProtocolBufferException.unwrapIOException();
            } finally {
                // merge whatever was read, even when parsing failed part way
                if (localObject != null) {
                    mergeFromMessage((Record)localObject);
                }
            }
            return this;
        }

        public RecordBuilder addRepeatedField(Descriptors.FieldDescriptor paramFieldDescriptor, Object paramObject)
        {
            return (RecordBuilder)super.addRepeatedField(paramFieldDescriptor, paramObject);
        }

        private RepeatedFieldBuilderV3<AuthenticatorUtils, AuthenticatorUtils.Builder, Object> getItemsFieldBuilder()
        {
            if (this.itemsBuilder == null) {
                // The field builder takes over items and learns through the bit whether it may
                // change the list in place; items is then set to null, so every later access must
                // go through itemsBuilder.
                this.itemsBuilder = new RepeatedFieldBuilderV3(this.items, (this.bitField0 & 0x1) != 0, getParentForChildren(), isClean());

                this.items = null;
            }
            return this.itemsBuilder;
        }

        public RecordBuilder setWeight(float paramFloat) {
            // Setting 0.0 makes the field default again, so writeTo omits it.
            this.weight = paramFloat;
            onChanged();
            return this;
        }

        public RecordBuilder setField(Descriptors.FieldDescriptor paramFieldDescriptor, Object paramObject) {
            return (RecordBuilder)super.setField(paramFieldDescriptor, paramObject);
        }

        public final RecordBuilder mergeUnknownFields(UnknownFieldSet paramUnknownFieldSet) {
            return (RecordBuilder)super.mergeUnknownFields(paramUnknownFieldSet);
        }

        public final RecordBuilder setUnknownFields(UnknownFieldSet paramUnknownFieldSet) {
            return (RecordBuilder)super.setUnknownFields(paramUnknownFieldSet);
        }

        public RecordBuilder clone() {
            return (RecordBuilder)super.clone();
        }

        /**
         * Bit 0x1 is the only flag used: set means items is a mutable copy owned by this builder.
         */
        private int bitField0;
    }
}
