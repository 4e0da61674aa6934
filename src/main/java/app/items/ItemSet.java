/*
 * An immutable message with six fields (a repeated list of Record items, enabled, ratio, meta,
 * count and name). The private constructor fills the fields from a CodedInputStream, writeTo and
 * getSerializedSize emit them in field-number order and skip default values, and equals and
 * hashCode compare them field by field. Builder gathers values by setters and merges and hands
 * them to buildPartial, sharing the items list with the result instead of copying it. The name
 * field holds either a String or a ByteString and caches whichever form was last asked for.
 */
package app.items;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import app.items.Descriptors.Descriptor;
import app.items.Descriptors.FieldDescriptor;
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
import com.google.protobuf.o_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ItemSet extends GeneratedMessageV3
	implements MessageOrBuilder {
	private static final ItemSet defaultInstance = new ItemSet();
	/**
	 * Unmodifiable once construction ends; messages with no items keep the shared empty list.
	 */
	private List<Record> items;
	private boolean enabled;
	private float ratio;
	private o_2 meta;
	private int count;
	/**
	 * Holds a String or a ByteString; volatile so the cached conversion from getName or
	 * getNameBytes is seen by other threads.
	 */
	private volatile Object name;
	/**
	 * -1 means not yet computed, 1 means initialized.
	 */
	private byte memoizedIsInitialized = -1;
	private static final Parser<ItemSet> PARSER = new AbstractParser<ItemSet>() {
		@Override
		public ItemSet d(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
			return new ItemSet(input, extensionRegistry);
		}
	};

	/**
	 * The shared parser delegates to the parsing constructor, so each parse yields a new immutable
	 * ItemSet.
	 */
	public static Parser<ItemSet> parser() {
		return PARSER;
	}

	public static ItemSet getDefaultInstance() {
		return defaultInstance;
	}

	@Override
	public Parser<ItemSet> getParserForType() {
		return PARSER;
	}

	public int getItemCount() {
		return items.size();
	}

	public List<Record> getItemList() {
		return items;
	}

	public Record getItem(int index) {
		return items.get(index);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public float getRatio() {
		return ratio;
	}

	public boolean hasMeta() {
		return meta != null;
	}

	public o_2 getMeta() {
		// Falls back to the result of o_2.c0() when meta is null, so use hasMeta to tell an absent
		// meta from a present one.
		return meta == null ? o_2.c0() : meta;
	}

	public int getCount() {
		return count;
	}

	public String getName() {
		// Copies the volatile field to a local first so the type test and the cast see the same
		// object.
		Object ref = name;
		if (ref instanceof String) {
			return (String) ref;
		} else {
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			// Caches the decoded String so later calls skip UTF-8 decoding; getNameBytes can swap
			// it back to bytes.
			name = s;
			return s;
		}
	}

	public ByteString getNameBytes() {
		Object ref = name;
		if (ref instanceof String) {
			ByteString b =
				ByteString.copyFromUtf8((String) ref);
			// Caches the encoded bytes in place of the String, the opposite swap to getName.
			name = b;
			return b;
		} else {
			return (ByteString) ref;
		}
	}

	// Reads the fields tag by tag until the end of the input
	private ItemSet(
		CodedInputStream input,
		ExtensionRegistryLite extensionRegistry)
		throws InvalidProtocolBufferException {
		this();
		Objects.requireNonNull(extensionRegistry);
		// Bit 0x1 records that items was replaced by a fresh ArrayList; the list is made only when
		// field 1 first appears.
		int mutable_bitField0_ = 0;
		UnknownFieldSet.Builder unknownFieldsBuilder =
			UnknownFieldSet.newBuilder();
		try {
			boolean done = false;
			while (!done) {
				int tag = input.E();
				switch (tag) {
				// A tag of 0 ends the loop; the other cases are protobuf tags, (field << 3) | wire
				// type, e.g. 10 = (1 << 3) | 2 for the length-delimited items and 29 = (3 << 3) |
				// 5 for the 32-bit float.
				case 0:
					done = true;
					break;
				case 10: {
					if (!(((mutable_bitField0_ & 0x00000001) != 0))) {
						items = new ArrayList<Record>();
						mutable_bitField0_ |= 0x00000001;
					}
					items.add(
						input.readMessage(Record.parser(), extensionRegistry));
					break;
				}
				case 16: {
					enabled = input.l();
					break;
				}
				case 29: {
					ratio = input.readFloat();
					break;
				}
				case 34: {
					// If field 4 was already read earlier in the same input, the previous value's
					// builder receives the new value and its buildPartial result replaces meta,
					// rather than the later value simply overwriting it.
					o_2.b_2 subBuilder = null;
					if (meta != null) {
						subBuilder = meta.a();
					}
					meta = input.readMessage(o_2.m0(), extensionRegistry);
					if (subBuilder != null) {
						subBuilder.o0(meta);
						meta = subBuilder.buildPartial();
					}
					break;
				}
				case 40: {
					count = input.t();
					break;
				}
				case 50: {
					name = input.D();
					break;
				}
				default: {
					// Tags not listed above go to U along with unknownFieldsBuilder; a false
					// return stops reading.
					if (!U(input, unknownFieldsBuilder, extensionRegistry,
						tag)) {
						done = true;
					}
					break;
				}
				}
			}
		} catch (InvalidProtocolBufferException e) {
			// Attaches the partly filled message to the exception so callers such as
			// Builder.mergeFrom can still take the fields read so far.
			throw e.setUnfinishedMessage(this);
		} catch (IOException e) {
			throw new InvalidProtocolBufferException(e).setUnfinishedMessage(
				this);
		} finally {
			// Runs even on failure, so the unfinished message still has an unmodifiable list and
			// its unknown fields set.
			if (((mutable_bitField0_ & 0x00000001) != 0)) {
				items = Collections.unmodifiableList(items);
			}
			this.unknownFields = unknownFieldsBuilder.build();
			makeExtensionsImmutable();
		}
	}

	public static final Descriptor getDescriptor() {
		return Descriptors.itemSetDescriptor;
	}

	@Override
	protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
		return Descriptors.itemSetFieldAccessorTable
			.ensureFieldAccessorsInitialized(ItemSet.class, Builder.class);
	}

	/**
	 * Gives the default instance a non-null empty list and empty name.
	 */
	private ItemSet() {
		items = Collections.emptyList();
		name = "";
	}

	@Override
	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	private ItemSet(GeneratedMessageV3.Builder<?> builder) {
		super(builder);
	}

	@Override
	public final boolean isInitialized() {
		byte isInitialized = memoizedIsInitialized;
		if (isInitialized == 1)
			return true;
		if (isInitialized == 0)
			return false;

		// With no checks to fail, the first call records 1 and every later call returns true.
		memoizedIsInitialized = 1;
		return true;
	}

	@Override
	public void writeTo(CodedOutputStream output)
		throws IOException {
		for (int i = 0; i < items.size(); i++) {
			output.A0(1, items.get(i));
		}
		// Fields equal to their defaults are not written; since -0.0F == 0F is true, a ratio of
		// -0.0F is skipped as well.
		if (enabled != false) {
			output.writeBool(2, enabled);
		}
		if (ratio != 0F) {
			output.writeFloat(3, ratio);
		}
		if (meta != null) {
			output.A0(4, getMeta());
		}
		if (count != 0) {
			output.w0(5, count);
		}
		// The empty test goes through getNameBytes, which may leave name cached as a ByteString.
		if (!getNameBytes().isEmpty()) {
			GeneratedMessageV3.writeString(output, 6, name);
		}
		this.unknownFields.writeTo(output);
	}

	@Override
	public int getSerializedSize() {
		// -1 means not yet computed; the message is immutable, so the first result stays valid.
		// The conditions below must mirror writeTo or the size will not match the written bytes.
		int size = memoizedSize;
		if (size != -1)
			return size;

		size = 0;
		for (int i = 0; i < items.size(); i++) {
			size += CodedOutputStream
				.D(1, items.get(i));
		}
		if (enabled != false) {
			size += CodedOutputStream.computeBoolSize(2, enabled);
		}
		if (ratio != 0F) {
			size += CodedOutputStream.computeFloatSize(3, ratio);
		}
		if (meta != null) {
			size += CodedOutputStream
				.D(4, getMeta());
		}
		if (count != 0) {
			size += CodedOutputStream.u(5, count);
		}
		if (!getNameBytes().isEmpty()) {
			size += GeneratedMessageV3.computeStringSize(6, name);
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
		if (!(obj instanceof ItemSet)) {
			return super.equals(obj);
		}
		ItemSet other = (ItemSet) obj;

		if (!getItemList()
			.equals(other.getItemList()))
			return false;
		if (isEnabled() != other.isEnabled())
			return false;
		// Bit patterns are compared, so NaN equals NaN, while 0.0F and -0.0F count as different.
		if (Float.floatToIntBits(getRatio()) != Float.floatToIntBits(
			other.getRatio()))
			return false;
		if (hasMeta() != other.hasMeta())
			return false;
		if (hasMeta()) {
			if (!getMeta().equals(other.getMeta()))
				return false;
		}
		if (getCount() != other.getCount())
			return false;
		if (!getName()
			.equals(other.getName()))
			return false;
		if (!unknownFields.equals(other.unknownFields))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// 0 means not yet computed; a hash that works out to exactly 0 is recomputed on every
		// call.
		if (memoizedHashCode != 0)
			return memoizedHashCode;
		int hash = 41;
		hash = (19 * hash) + getDescriptor().hashCode();
		// Each field mixes in its number times 37, then its value times 53; items and meta add
		// nothing when empty or absent.
		if (getItemCount() > 0) {
			hash = (37 * hash) + 1;
			hash = (53 * hash) + getItemList().hashCode();
		}
		hash = (37 * hash) + 2;
		hash = (53 * hash) + Internal.hashBoolean(isEnabled());
		hash = (37 * hash) + 3;
		hash = (53 * hash) + Float.floatToIntBits(getRatio());
		if (hasMeta()) {
			hash = (37 * hash) + 4;
			hash = (53 * hash) + getMeta().hashCode();
		}
		hash = (37 * hash) + 5;
		hash = (53 * hash) + getCount();
		hash = (37 * hash) + 6;
		hash = (53 * hash) + getName().hashCode();
		hash = (29 * hash) + unknownFields.hashCode();
		memoizedHashCode = hash;
		return hash;
	}

	/**
	 * The unchecked cast to the type variable T lets a checked exception leave a method whose
	 * signature has no throws clause.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
		Throwable throwable) throws T {
		throw (T) throwable;
	}

	public static final class Builder extends
		GeneratedMessageV3.Builder<Builder>
		implements MessageOrBuilder {
		@Override
		public Descriptor getDescriptorForType() {
			return Descriptors.itemSetDescriptor;
		}

		@Override
		protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return Descriptors.itemSetFieldAccessorTable
				.ensureFieldAccessorsInitialized(ItemSet.class, Builder.class);
		}

		private Builder() {
			maybeForceBuilderInitialization();
		}

		private Builder(
			GeneratedMessageV3.BuilderParent parent) {
			super(parent);
			maybeForceBuilderInitialization();
		}

		/**
		 * With alwaysUseFieldBuilders set, items move into itemsBuilder from the start.
		 */
		private void maybeForceBuilderInitialization() {
			if (GeneratedMessageV3.alwaysUseFieldBuilders) {
				getItemsFieldBuilder();
			}
		}

		@Override
		public ItemSet
			getDefaultInstanceForType() {
			return ItemSet
				.getDefaultInstance();
		}

		@Override
		public ItemSet build() {
			ItemSet result = buildPartial();
			if (!result.isInitialized()) {
				throw AbstractMessage.Builder
					.newUninitializedMessageException(result);
			}
			return result;
		}

		@Override
		public ItemSet buildPartial() {
			// Shares the builder's items list with the result after wrapping it unmodifiable and
			// clearing bit 0x1, so the next builder edit copies the list first and the built
			// message is never changed.
			ItemSet result = new ItemSet(
				this);
			int from_bitField0_ = bitField0_;
			if (itemsBuilder == null) {
				if (((from_bitField0_ & 0x00000001) != 0)) {
					items = Collections
						.unmodifiableList(items);
					bitField0_ = (bitField0_ & ~0x00000001);
				}
				result.items = items;
			}
			else {
				result.items = itemsBuilder.e();
			}
			result.enabled = enabled;
			result.ratio = ratio;
			if (metaBuilder == null) {
				result.meta = meta;
			}
			else {
				result.meta = metaBuilder.b();
			}
			result.count = count;
			result.name = name;
			a0();
			return result;
		}

		@Override
		public Builder clone() {
			return super.clone();
		}

		@Override
		public Builder
			O(FieldDescriptor field,
				Object value) {
			return super.O(field, value);
		}

		@Override
		public Builder v(
			FieldDescriptor field,
			Object value) {
			return super.v(field, value);
		}

		@Override
		public Builder
			mergeFrom(Message other) {
			// Another ItemSet takes the field-by-field path; any other Message goes through the
			// generic superclass merge.
			if (other instanceof ItemSet) {
				return mergeFromItemSet(
					(ItemSet) other);
			}
			else {
				super.mergeFrom(other);
				return this;
			}
		}

		@Override
		public Builder mergeFrom(
			CodedInputStream input,
			ExtensionRegistryLite extensionRegistry) {
			try {
				ItemSet parsedMessage = null;
				try {
					parsedMessage = ItemSet.PARSER
						.d(input,
							extensionRegistry);
				}
				catch (InvalidProtocolBufferException e) {
					// On a parse error the partly read message is kept, merged in the finally
					// block, and the IOException behind the error is then rethrown through
					// sneakyThrow.
					parsedMessage = (ItemSet) e
						.getUnfinishedMessage();
					throw e.unwrapIOException();
				}
				finally {
					if (parsedMessage != null) {
						mergeFromItemSet(
							parsedMessage);
					}
				}
				return this;
			}
			catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}

		/**
		 * Bit 0x1 set means items is the builder's own ArrayList; clear means it is shared or
		 * unmodifiable and must be copied before any change.
		 */
		private int bitField0_;

		private List<Record> items = Collections.emptyList();

		/**
		 * Copy-on-write: e.g. after buildPartial the list is shared, so the next change first
		 * copies it into a new ArrayList.
		 */
		private void ensureItemsIsMutable() {
			if (!((bitField0_ & 0x00000001) != 0)) {
				items = new ArrayList<Record>(
					items);
				bitField0_ |= 0x00000001;
			}
		}

		private RepeatedFieldBuilderV3<Record, Record.Builder, Object> itemsBuilder;

		private RepeatedFieldBuilderV3<Record, Record.Builder, Object> getItemsFieldBuilder() {
			if (itemsBuilder == null) {
				itemsBuilder = new RepeatedFieldBuilderV3<>(items,
					((bitField0_ & 0x00000001) != 0), getParentForChildren(),
					isClean());
				// From here on itemsBuilder holds the items; the list field becomes null, so every
				// path tests itemsBuilder before touching items.
				items = null;
			}
			return itemsBuilder;
		}

		private boolean enabled;

		public Builder setEnabled(boolean value) {

			enabled = value;
			b0();
			return this;
		}

		private float ratio;

		public Builder setRatio(float value) {

			ratio = value;
			b0();
			return this;
		}

		private o_2 meta;
		private SingleFieldBuilderV3<o_2, o_2.b_2, Object> metaBuilder;

		public Builder mergeMeta(o_2 value) {
			// Without metaBuilder, an existing meta is combined with value by way of o_2.i0 and
			// buildPartial; with no meta yet, value is stored as is.
			if (metaBuilder == null) {
				if (meta != null) {
					meta = o_2.i0(meta).o0(value).buildPartial();
				}
				else {
					meta = value;
				}
				b0();
			}
			else {
				metaBuilder.e(value);
			}
			return this;
		}

		private int count;

		public Builder setCount(int value) {

			count = value;
			b0();
			return this;
		}

		private Object name = "";

		@Override
		public final Builder I(
			final UnknownFieldSet unknownFields) {
			return super.I(unknownFields);
		}

		@Override
		public final Builder V2(
			final UnknownFieldSet unknownFields) {
			return super.V2(unknownFields);
		}

		public Builder mergeFromItemSet(ItemSet other) {
			// The default instance has nothing to add, so the builder is returned unchanged.
			if (other == ItemSet.getDefaultInstance())
				return this;
			if (itemsBuilder == null) {
				if (!other.items.isEmpty()) {
					// An empty builder list just points at the other message's list with bit 0x1
					// cleared, deferring the copy. Example: empty builder, other holds 3 items;
					// the list is shared and the first later change copies it.
					if (items.isEmpty()) {
						items = other.items;
						bitField0_ = (bitField0_ & ~0x00000001);
					}
					else {
						ensureItemsIsMutable();
						items.addAll(other.items);
					}
					b0();
				}
			}
			else {
				if (!other.items.isEmpty()) {
					// An empty itemsBuilder is dropped and replaced by the other list, rebuilt as
					// a field builder only under alwaysUseFieldBuilders.
					if (itemsBuilder.isEmpty()) {
						itemsBuilder.f();
						itemsBuilder = null;
						items = other.items;
						bitField0_ = (bitField0_ & ~0x00000001);
						itemsBuilder = GeneratedMessageV3.alwaysUseFieldBuilders ? getItemsFieldBuilder()
							: null;
					}
					else {
						itemsBuilder.addAllMessages(other.items);
					}
				}
			}
			// Only non-default values overwrite, so merging a message whose enabled is false
			// leaves a true value in place.
			if (other.isEnabled() != false) {
				setEnabled(other.isEnabled());
			}
			if (other.getRatio() != 0F) {
				setRatio(other.getRatio());
			}
			if (other.hasMeta()) {
				mergeMeta(other.getMeta());
			}
			if (other.getCount() != 0) {
				setCount(other.getCount());
			}
			if (!other.getName().isEmpty()) {
				// Copies the stored object, String or ByteString, without converting it.
				name = other.name;
				b0();
			}
			this.I(
				other.unknownFields);
			b0();
			return this;
		}
	}

	public static Builder newBuilder() {
		return defaultInstance.a();
	}

	@Override
	public Builder e() {
		return newBuilder();
	}

	@Override
	protected Builder newBuilderForType(
		GeneratedMessageV3.BuilderParent parent) {
		return new Builder(parent);
	}

	@Override
	public Builder a() {
		// The default instance yields a blank Builder; any other message seeds a new Builder by
		// merging itself into it.
		return this == defaultInstance
			? new Builder()
			: new Builder()
				.mergeFromItemSet(this);
	}
}
