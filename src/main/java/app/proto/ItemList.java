/*
 * Holds an ordered list of Item records as repeated field 1 and converts it to and from the
 * protobuf wire format. The nested Builder keeps the list in one of two forms: a plain List whose
 * ownership is tracked by bit 0 of bitField0_, or a RepeatedFieldBuilderV3 created on demand,
 * after which the plain list is null. A list is shared without copying until an edit needs it, and
 * is then copied into an ArrayList. The parsing constructor collects one Item per field-1 record,
 * and size and hash are cached on the instance.
 */
package app.proto;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.RepeatedFieldBuilderV3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends
        GeneratedMessageV3 implements
        MessageOrBuilder {

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static final Descriptors.Descriptor
        getDescriptor() {
        return RecordsProto.itemListDescriptor;
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * Returns the stored list itself, not a copy. The parsing constructor wraps any list it
     * allocated as unmodifiable, and buildPartial does the same for a list the builder owns.
     */
    public List<Item> getItemsList() {
        return items;
    }

    public static final class Builder extends
            GeneratedMessageV3.Builder
                    <Builder> implements
            MessageOrBuilder {

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
                internalGetFieldAccessorTable() {
            return RecordsProto.itemListFieldAccessorTable.ensureFieldAccessorsInitialized(
                            ItemList.class, Builder.class);
        }

        // Construct using ItemList.newBuilder()
        private Builder() {
            ensureFieldsInitialized();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            ensureFieldsInitialized();
        }

        /**
         * When alwaysUseFieldBuilders is set, the builder switches to the field-builder form right
         * away; otherwise it stays in list form until getItemsFieldBuilder is called.
         */
        private void ensureFieldsInitialized() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getItemsFieldBuilder();
            }
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return RecordsProto.itemListDescriptor;
        }

        @Override
        public ItemList getDefaultInstanceForType() {
            return ItemList.getDefaultInstance();
        }

        @Override
        public ItemList build() {
            final ItemList result = buildPartial();
            if (!result.isInitialized()) {
                throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public ItemList buildPartial() {
            final ItemList result = new ItemList(this);
            // In list form, a list this builder owns is wrapped as unmodifiable and handed to the
            // message. The ownership bit is then cleared, so a later edit copies the list first
            // instead of changing the built message's list. In field-builder form, the field
            // builder produces the list.
            int from_bitField0_ = bitField0_;
            if (itemsBuilder_ == null) {
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    itemsList = Collections.unmodifiableList(itemsList);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.items = itemsList;
            } else {
                result.items = itemsBuilder_.build();
            }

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
            if (other instanceof ItemList) {
                return mergeFromItemList((ItemList) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Appends other's items after any already present. When this builder holds none, it adopts
         * other's list without copying and marks it not owned, because that list belongs to the
         * other message; otherwise the items are copied in. Example: merging lists of 2 and then 3
         * items first shares the 2-item list, then ensureListIsMutable copies those 2 into a new
         * ArrayList and adds 3, giving 5 owned items.
         */
        public Builder mergeFromItemList(ItemList other) {
            if (other == ItemList.getDefaultInstance()) return this;
            if (itemsBuilder_ == null) {
                if (!other.items.isEmpty()) {
                    if (itemsList.isEmpty()) {
                        itemsList = other.items;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureListIsMutable();
                        itemsList.addAll(other.items);
                    }
                    onChanged();
                }
            } else {
                if (!other.items.isEmpty()) {
                    // An empty field builder is discarded so that other's list can be adopted as
                    // in list form; a field builder is recreated only when alwaysUseFieldBuilders
                    // requires one.
                    if (itemsBuilder_.isEmpty()) {
                        itemsBuilder_.dispose();
                        itemsBuilder_ = null;
                        itemsList = other.items;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        itemsBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ? getItemsFieldBuilder() : null;
                    } else {
                        itemsBuilder_.addAllMessages(other.items);
                    }
                }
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
            // Same partial-merge behaviour as Item.Builder.mergeFrom: items parsed before an error
            // are merged before the I/O exception is rethrown.
            ItemList parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (final InvalidProtocolBufferException e) {
                parsedMessage = (ItemList) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFromItemList(parsedMessage);
                }
            }
            return this;
        }
        /**
         * Bit 0 set means itemsList is a private ArrayList that this builder may modify. Clear
         * means the list may be shared with a message and must be copied before any change.
         */
        private int bitField0_;

        private List<Item> itemsList = Collections.emptyList();

        /**
         * Copies only while the ownership bit is clear, so appends after the first copy reuse the
         * same ArrayList.
         */
        private void ensureListIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                this.itemsList = new ArrayList<Item>(itemsList);
                bitField0_ |= 0x00000001;
            }
        }

        private RepeatedFieldBuilderV3<
                Item, Item.Builder, MessageOrBuilder> itemsBuilder_;

        /**
         * Moves the current list into a new field builder and passes whether the list is owned, so
         * the field builder knows whether it must copy before editing. itemsList is then null, so
         * code must check itemsBuilder_ before touching it.
         */
        private RepeatedFieldBuilderV3<
                Item, Item.Builder, MessageOrBuilder>
        getItemsFieldBuilder() {
            if (itemsBuilder_ == null) {
                itemsBuilder_ = new RepeatedFieldBuilderV3<Item, Item.Builder, MessageOrBuilder>(itemsList, (bitField0_ & 0x00000001) != 0, getParentForChildren(), isClean());
                itemsList = null;
            }
            return itemsBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }
    }
    /**
     * Item has no required fields either, so the answer is recorded as 1 on the first call without
     * visiting the items.
     */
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
    public void writeTo(com.google.protobuf.CodedOutputStream output)
            throws IOException {
        // Each item becomes its own field-1 record in list order, followed by the unknown fields.
        for (int i = 0; i < items.size(); i++) {
            output.writeMessage(1, items.get(i));
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Each item costs its tag, a length varint and its own size. An item whose only set field
        // is count 1 is 2 bytes, so it adds 4 here. The total is cached in memoizedSize once
        // computed.
        int size = this.memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(1, items.get(i));
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ItemList)) {
            return super.equals(obj);
        }
        ItemList other = (ItemList) obj;

        // The lists compare element by element through Item.equals, so order matters.
        if (!getItemsList()
                .equals(other.getItemsList())) return false;
        if (!unknownFields.equals(other.unknownFields)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) return memoizedHashCode;

        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        // Field 1 is mixed in only when the list is non-empty, so an empty list contributes
        // nothing beyond the descriptor and the unknown fields.
        if (getItemsCount() > 0) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getItemsList().hashCode();
        }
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

    /**
     * Seeds a fresh builder with prototype's items, sharing its list until a later edit copies it.
     */
    public static Builder newBuilder(ItemList prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFromItemList(prototype);
    }

    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFromItemList(this);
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
        return RecordsProto.itemListFieldAccessorTable.ensureFieldAccessorsInitialized(
                        ItemList.class, Builder.class);
    }

    private List<Item> items;

    /**
     * The default is an empty immutable list, so a parse that meets no field-1 records leaves
     * items empty rather than null.
     */
    private ItemList() {
        items = Collections.emptyList();
    }

    private ItemList(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
        return this.unknownFields;
    }

    private ItemList(
            com.google.protobuf.CodedInputStream input,
            final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        // Bit 0 of mutable_bitField0_ records whether this parse has allocated its own ArrayList
        // yet.
        int mutable_bitField0_ = 0;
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
                    default: {
                        if (!parseUnknownField(input, unknownFields,
                                        extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                    // Each field-1 record holds one length-delimited Item, read with Item's
                    // parser. The list is allocated on the first record, and later records append
                    // in input order.
                    case 10: {
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(
                                input.readMessage(Item.parser(), extensionRegistry));
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Only a list this parse created needs wrapping; otherwise items is still the
            // immutable empty default. This runs on failure too, so an unfinished message also
            // gets an unmodifiable list.
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                items = Collections.unmodifiableList(items);
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }

    @Override
    public ItemList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    private static final ItemList DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ItemList();
    }

    /**
     * Parser shared by parser() and getParserForType; each parse builds a new instance through the
     * stream constructor.
     */
    private static final Parser<ItemList>
            PARSER = new
            com.google.protobuf.AbstractParser<
                            ItemList>() {
        @Override
        public ItemList parsePartialFrom(
                com.google.protobuf.CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new ItemList(input, extensionRegistry);
        }
    };

    public static Parser<ItemList> parser() {
        return PARSER;
    }

    @Override
    public Parser<ItemList>
    getParserForType() {
        return PARSER;
    }
}
