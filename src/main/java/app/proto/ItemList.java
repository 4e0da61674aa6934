package app.proto;

import com.google.protobuf.c0_2;
import com.google.protobuf.f0_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.n_2;
import com.google.protobuf.p0_2;
import com.google.protobuf.s0_2;
import com.google.protobuf.w0_2;
import com.google.protobuf.w_2;
import com.google.protobuf.z0_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemList extends
        c0_2 implements
        s0_2 {

    public static ItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static final n_2.b_2
        getDescriptor() {
        return RecordsProto.itemListDescriptor;
    }

    public int getItemsCount() {
        return items.size();
    }

    public List<Item> getItemsList() {
        return items;
    }

    public static final class Builder extends
            c0_2.b_2
                    <Builder> implements
            s0_2 {

        @Override
        protected c0_2.f_2
                U() {
            return RecordsProto.itemListFieldAccessorTable.d(
                            ItemList.class, Builder.class);
        }

        // Construct using ItemList.newBuilder()
        private Builder() {
            ensureFieldsInitialized();
        }

        private Builder(
                c0_2.c_2 parent) {
            super(parent);
            ensureFieldsInitialized();
        }

        private void ensureFieldsInitialized() {
            if (c0_2.A) {
                getItemsFieldBuilder();
            }
        }

        @Override
        public n_2.b_2
        C() {
            return RecordsProto.itemListDescriptor;
        }

        @Override
        public ItemList f() {
            return ItemList.getDefaultInstance();
        }

        @Override
        public ItemList build() {
            final ItemList result = K();
            if (!result.isInitialized()) {
                throw com.google.protobuf.a_2.a_3.J(result);
            }
            return result;
        }

        @Override
        public ItemList K() {
            final ItemList result = new ItemList(this);
            int from_bitField0_ = bitField0_;
            if (itemsBuilder_ == null) {
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    itemsList = Collections.unmodifiableList(itemsList);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.items = itemsList;
            } else {
                result.items = itemsBuilder_.e();
            }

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
            if (other instanceof ItemList) {
                return mergeFromItemList((ItemList) other);
            } else {
                super.g2(other);
                return this;
            }
        }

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
                    b0();
                }
            } else {
                if (!other.items.isEmpty()) {
                    if (itemsBuilder_.k()) {
                        itemsBuilder_.f();
                        itemsBuilder_ = null;
                        itemsList = other.items;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        itemsBuilder_ =
                                c0_2.A ? getItemsFieldBuilder() : null;
                    } else {
                        itemsBuilder_.b(other.items);
                    }
                }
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
            ItemList parsedMessage = null;
            try {
                parsedMessage = PARSER.d(input, extensionRegistry);
            } catch (final f0_2 e) {
                parsedMessage = (ItemList) e.a();
                throw e.l();
            } finally {
                if (parsedMessage != null) {
                    mergeFromItemList(parsedMessage);
                }
            }
            return this;
        }

        @Override
        public com.google.protobuf.b_2.a_2 s(com.google.protobuf.j_2 input, w_2 extensionRegistry)
                throws IOException {
            return f2(input, extensionRegistry);
        }
        private int bitField0_;

        private List<Item> itemsList = Collections.emptyList();

        private void ensureListIsMutable() {
            if (!((bitField0_ & 0x00000001) != 0)) {
                this.itemsList = new ArrayList<Item>(itemsList);
                bitField0_ |= 0x00000001;
            }
        }

        private z0_2<
                Item, Item.Builder, Object> itemsBuilder_;

        private z0_2<
                Item, Item.Builder, Object>
        getItemsFieldBuilder() {
            if (itemsBuilder_ == null) {
                itemsBuilder_ = new z0_2<Item, Item.Builder, Object>(itemsList, (bitField0_ & 0x00000001) != 0, S(), Y());
                itemsList = null;
            }
            return itemsBuilder_;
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
        for (int i = 0; i < items.size(); i++) {
            output.A0(1, items.get(i));
        }
        this.z.g(output);
    }

    @Override
    public int i() {
        int size = this.y;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < items.size(); i++) {
            size += com.google.protobuf.k_2
                    .D(1, items.get(i));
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
        if (!(obj instanceof ItemList)) {
            return super.equals(obj);
        }
        ItemList other = (ItemList) obj;

        if (!getItemsList()
                .equals(other.getItemsList())) return false;
        if (!z.equals(other.z)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (x != 0) return x;

        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (getItemsCount() > 0) {
            hash = (37 * hash) + 1;
            hash = (53 * hash) + getItemsList().hashCode();
        }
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

    public static Builder newBuilder(ItemList prototype) {
        return DEFAULT_INSTANCE.a().mergeFromItemList(prototype);
    }

    @Override
    public Builder a() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFromItemList(this);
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
        return RecordsProto.itemListFieldAccessorTable.d(
                        ItemList.class, Builder.class);
    }

    private List<Item> items;

    private ItemList() {
        items = Collections.emptyList();
    }

    private ItemList(c0_2.b_2<?> builder) {
        super(builder);
    }

    @Override
    public final k1_2
    j() {
        return this.z;
    }

    private ItemList(
            com.google.protobuf.j_2 input,
            final w_2 extensionRegistry)
            throws f0_2 {
        this();
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        int mutable_bitField0_ = 0;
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
                        if (!((mutable_bitField0_ & 0x00000001) != 0)) {
                            items = new ArrayList<Item>();
                            mutable_bitField0_ |= 0x00000001;
                        }
                        items.add(
                                input.v(Item.parser(), extensionRegistry));
                        break;
                    }
                }
            }
        } catch (f0_2 e) {
            throw e.i(this);
        } catch (IOException e) {
            throw new f0_2(e).i(this);
        } finally {
            if (((mutable_bitField0_ & 0x00000001) != 0)) {
                items = Collections.unmodifiableList(items);
            }
            this.z = unknownFields.build();
            P();
        }
    }

    @Override
    public ItemList f() {
        return DEFAULT_INSTANCE;
    }

    private static final ItemList DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new ItemList();
    }

    private static final w0_2<ItemList>
            PARSER = new
            com.google.protobuf.c_2<
                            ItemList>() {
        @Override
        public ItemList d(
                com.google.protobuf.j_2 input,
                w_2 extensionRegistry)
                throws f0_2 {
            return new ItemList(input, extensionRegistry);
        }
    };

    public static w0_2<ItemList> parser() {
        return PARSER;
    }

    @Override
    public w0_2<ItemList>
    n() {
        return PARSER;
    }
}
