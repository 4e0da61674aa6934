/*
 * Holds an immutable message made of one nested Settings2 value and two boolean flags, read from
 * and written to the protocol buffer wire format through the Google protobuf runtime. Parsing runs
 * in the private stream constructor, which PARSER calls, and OptionsBuilder.mergeFrom reaches it
 * through PARSER as well. writeTo and getSerializedSize emit only fields that differ from their
 * defaults, in field order 1, 2, 3, followed by any unknown fields kept from the input.
 * OptionsBuilder collects values and buildPartial copies them into a new instance, while
 * mergeFromMessage copies only the non-default fields of another instance. Serialized size and
 * hash code are cached in inherited memo fields after their first computation.
 */
package app.items;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import app.items.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.util.Objects;

public final class Options extends GeneratedMessageV3 implements MessageOrBuilder
{
    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means initialized and 0 means not; the
     * shown code only ever stores 1 here.
     */
    private byte memoizedIsInitialized = -1;

    private boolean visible;

    /**
     * Null means field 1 is unset; getDetail then returns the Settings2 default instance, and only
     * hasDetail tells the two cases apart.
     */
    private Settings2 detail;

    private boolean enabled;

    /**
     * Used by buildPartial; the superclass takes the builder's unknown fields, and buildPartial
     * assigns the remaining fields after this returns.
     */
    private Options(GeneratedMessageV3.Builder<?> paramBuilder)
    {
        super(paramBuilder);
    }

    /**
     * Leaves every field at its Java default (null or false), which is also the message default;
     * used for DEFAULT_INSTANCE and as the starting state for parsing.
     */
    private Options()
    {
    }

    private Options(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        this();

        // Fails at once on a null registry, before any input is read.
        Objects.requireNonNull(paramExtensionRegistryLite);

        UnknownFieldSet.Builder localBuilder = UnknownFieldSet.newBuilder();
        // Each tag is (field number << 3) | wire type, so 10 is field 1 length-delimited, 16 is
        // field 2 varint and 24 is field 3 varint.
        int tag = 0;
        boolean bool = false;
        try {
            while (!bool) {
                tag = paramCodedInputStream.readTag();
                switch (tag)
                {
                    // tag 0 marks the end of the input
                    case 0:
                        bool = true;
                        break;
                    case 10:
                        // a repeated occurrence of the field is merged into the earlier value
                        Settings2.Builder localBuilder1 = null;
                        if (this.detail != null) {
                            localBuilder1 = this.detail.toBuilder();
                        }
                        // The newly read value first replaces the field; when an earlier value
                        // existed it was captured as a builder beforehand, and merging the new
                        // value into that builder lets fields set in the later occurrence win
                        // while the rest of the earlier one is kept.
                        this.detail = ((Settings2)paramCodedInputStream.readMessage(Settings2.parser(), paramExtensionRegistryLite));
                        if (localBuilder1 != null) {
                            localBuilder1.mergeFrom(this.detail);
                            this.detail = localBuilder1.buildPartial();
                        }
                        break;
                    case 16:
                        // For a repeated bool field the last occurrence wins; readBool treats any
                        // nonzero varint as true.
                        this.enabled = paramCodedInputStream.readBool();
                        break;
                    case 24:
                        this.visible = paramCodedInputStream.readBool();
                        break;
                    default:
                        // Unrecognized tags are kept in localBuilder so they survive
                        // re-serialization; when parseUnknownField returns false the loop stops
                        // just as it does at end of input.
                        if (!parseUnknownField(paramCodedInputStream, localBuilder, paramExtensionRegistryLite, tag))
                            bool = true;
                }
            }
        }
        catch (InvalidProtocolBufferException localInvalidProtocolBufferException)
        {
            // The partly filled instance travels with the exception, so a caller such as
            // OptionsBuilder.mergeFrom can still merge what was read before the failure.
            throw localInvalidProtocolBufferException.setUnfinishedMessage(this);
        }
        catch (IOException localIOException)
        {
            // Other I/O failures are wrapped so callers see one exception type, with the same
            // partial instance attached.
            throw new InvalidProtocolBufferException(localIOException).setUnfinishedMessage(this);
        }
        finally
        {
            // Runs on success and on failure alike, so the partial instance handed out with an
            // exception also carries the unknown fields read so far.
            this.unknownFields = localBuilder.build();
            makeExtensionsImmutable();
        }
    }



    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields; }

    public static final Descriptors.Descriptor getDescriptor() {
        return ItemsProto.OPTIONS_DESCRIPTOR; }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ItemsProto.OPTIONS_FIELDS.ensureFieldAccessorsInitialized(Options.class, OptionsBuilder.class);
    }

    public boolean hasDetail()
    {
        // True whenever field 1 was present in the input or set on the builder, even if its value
        // equals the Settings2 default.
        return this.detail != null;
    }

    public Settings2 getDetail()
    {
        return this.detail == null ? Settings2.getDefaultInstance() : this.detail;
    }

    public boolean getEnabled()
    {
        return this.enabled;
    }

    public boolean getVisible()
    {
        return this.visible;
    }

    /**
     * No field needs checking, so the first call stores 1 and every call returns true; build
     * therefore never throws for this message.
     */
    public final boolean isInitialized()
    {
        byte b = this.memoizedIsInitialized;
        if (b == 1) return true; 
        if (b == 0) return false;
        this.memoizedIsInitialized = 1;
        return true; 
    }

    public void writeTo(CodedOutputStream paramCodedOutputStream)
            throws IOException
    {
        // Default values are skipped: a false flag or an absent detail writes nothing, so an
        // instance holding only defaults writes just its unknown fields.
        if (this.detail != null)
            paramCodedOutputStream.writeMessage(1, getDetail());
        if (this.enabled)
            paramCodedOutputStream.writeBool(2, this.enabled);
        if (this.visible)
            paramCodedOutputStream.writeBool(3, this.visible);
        this.unknownFields.writeTo(paramCodedOutputStream);
    }

    public int getSerializedSize()
    {
        // memoizedSize starts at -1; the total must match writeTo byte for byte, because an
        // enclosing message takes its length prefix from it. Example: enabled and visible true, no
        // detail and no unknown fields gives one tag byte plus one value byte per flag, so 4 in
        // all.
        int i = this.memoizedSize;
        if (i != -1) { return i; }
        int j = 0;
        if (this.detail != null) {
            j += CodedOutputStream.computeMessageSize(1, getDetail());
        }

        if (this.enabled) {
            j += CodedOutputStream.computeBoolSize(2, this.enabled);
        }

        if (this.visible) {
            j += CodedOutputStream.computeBoolSize(3, this.visible);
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
        // Other Message types fall back to the superclass comparison instead of returning false
        // directly.
        if (!(paramObject instanceof Options)) {
            return super.equals(paramObject);
        }
        Options localOptions = (Options)paramObject;

        // Presence is compared before values because getDetail turns null into the default
        // instance, so an unset detail and one set to the default would otherwise compare equal.
        if (hasDetail() != localOptions.hasDetail()) return false;
        if ((hasDetail()) && 
                (!getDetail().equals(localOptions.getDetail()))) return false;
        if (getEnabled() != localOptions.getEnabled()) return false;
        if (getVisible() != localOptions.getVisible()) return false;
        if (!this.unknownFields.equals(localOptions.unknownFields)) return false;
        return true;
    }

    public int hashCode()
    {
        int i = this.memoizedHashCode;
        // 0 means not yet computed, so a hash that happens to be 0 is recomputed on every call.
        if (i != 0) { return i; }
        i = 779 + getDescriptor().hashCode();
        // detail contributes only when present, matching equals; each field first mixes in its
        // number (1, 2, 3) with factor 37 and then its value with factor 53.
        if (hasDetail()) {
            i = 37 * i + 1;
            i = 53 * i + getDetail().hashCode();
        }
        i = 37 * i + 2;
        i = 53 * i + Internal.hashBoolean(getEnabled());

        i = 37 * i + 3;
        i = 53 * i + Internal.hashBoolean(getVisible());
        // Unknown fields are mixed in last, matching equals, which compares them too.
        i = 29 * i + this.unknownFields.hashCode();
        this.memoizedHashCode = i;
        return i;
    }

    public Options getDefaultInstanceForType()
    {
        return DEFAULT_INSTANCE;
    }

    public static Options getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Options> parser()
    {
        return PARSER;
    }

    public Parser<Options> getParserForType()
    {
        return PARSER;
    }

    public OptionsBuilder newBuilderForType()
    {
        return newBuilder();
    }

    public static OptionsBuilder newBuilder()
    {
        // The builder starts empty because toBuilder special-cases DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static OptionsBuilder newBuilder(Options paramOptions)
    {
        // Only the non-default fields of paramOptions reach the new builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFromMessage(paramOptions);
    }

    protected OptionsBuilder newBuilderForType(GeneratedMessageV3.BuilderParent paramBuilderParent)
    {
        return new OptionsBuilder(paramBuilderParent);
    }

    public OptionsBuilder toBuilder()
    {
        // The default instance needs no merge since every field is already at its default; any
        // other instance is copied field by field.
        return this == DEFAULT_INSTANCE ? new OptionsBuilder() : new OptionsBuilder().mergeFromMessage(this);
    }

    /**
     * Shared instance with every field unset; returned as the default and compared by identity in
     * toBuilder and mergeFromMessage.
     */
    private static final Options DEFAULT_INSTANCE = new Options();

    private static final Parser<Options> PARSER = new AbstractParser<Options>()
    {
        public Options parsePartialFrom(CodedInputStream paramAnonymousCodedInputStream, ExtensionRegistryLite paramAnonymousExtensionRegistryLite)
                throws InvalidProtocolBufferException
        {
            // Every parse goes through the stream constructor; parsePartialFrom itself performs no
            // initialization check.
            return new Options(paramAnonymousCodedInputStream, paramAnonymousExtensionRegistryLite);
        }
    };

    /**
     * Mutable counterpart; detail is kept directly in detail while detailBuilder is null and only
     * through detailBuilder otherwise, and each setter and merge method checks which path is
     * active.
     */
    public static final class OptionsBuilder extends GeneratedMessageV3.Builder<OptionsBuilder> implements MessageOrBuilder { private boolean visible;
        private boolean enabled;
        private Settings2 detail;
        private SingleFieldBuilderV3<Settings2, Settings2.Builder, MessageOrBuilder> detailBuilder;

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ItemsProto.OPTIONS_FIELDS.ensureFieldAccessorsInitialized(Options.class, OptionsBuilder.class);
        }

        private OptionsBuilder() {
            maybeForceBuilderInitialization();
        }

        private OptionsBuilder(GeneratedMessageV3.BuilderParent paramBuilderParent)
        {
            super(paramBuilderParent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization()
        {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            }
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return ItemsProto.OPTIONS_DESCRIPTOR;
        }

        public Options getDefaultInstanceForType()
        {
            return Options.getDefaultInstance();
        }

        public Options build()
        {
            Options localOptions = buildPartial();
            // Cannot throw in practice, since isInitialized returns true for every instance.
            if (!localOptions.isInitialized()) {
                throw newUninitializedMessageException(localOptions);
            }
            return localOptions;
        }

        public Options buildPartial()
        {
            Options localOptions = new Options(this);
            // When detailBuilder exists it owns the current value, so the plain detail field is
            // ignored in that case.
            if (this.detailBuilder == null) {
                localOptions.detail = this.detail;
            } else {
                localOptions.detail = ((Settings2)this.detailBuilder.build());
            }
            localOptions.enabled = this.enabled;
            localOptions.visible = this.visible;
            onBuilt();
            return localOptions;
        }

        public OptionsBuilder mergeFrom(Message paramMessage)
        {
            // A different message type is merged field by field through its descriptor by the
            // superclass.
            if ((paramMessage instanceof Options)) {
                return mergeFromMessage((Options)paramMessage);
            }
            super.mergeFrom(paramMessage);
            return this;
        }

        public OptionsBuilder mergeFromMessage(Options paramOptions) {
            // Identity check: merging the shared default instance changes nothing, so it returns
            // early.
            if (paramOptions == Options.getDefaultInstance()) return this;
            if (paramOptions.hasDetail()) {
                mergeDetail(paramOptions.getDetail());
            }
            // Only true flags are copied, so a merge never resets a flag to false; for example
            // merging a message with enabled=false into a builder with enabled=true leaves it
            // true.
            if (paramOptions.getEnabled()) {
                setEnabled(paramOptions.getEnabled());
            }
            if (paramOptions.getVisible()) {
                setVisible(paramOptions.getVisible());
            }
            mergeUnknownFields(paramOptions.unknownFields);
            // onChanged runs even when no field changed, for example when only unknown fields were
            // merged.
            onChanged();
            return this;
        }

        public OptionsBuilder mergeFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
                throws IOException
        {
            Object localObject = null;
            try
            {
                localObject = (Options)Options.PARSER.parsePartialFrom(paramCodedInputStream, paramExtensionRegistryLite);
            } catch (InvalidProtocolBufferException localInvalidProtocolBufferException) {
                localObject = (Options)localInvalidProtocolBufferException.getUnfinishedMessage();
                // unwrapIOException rethrows the underlying IOException when the failure came from
                // the stream, otherwise the parse exception itself; the finally block below still
                // merges before the exception leaves this method.
                throw localInvalidProtocolBufferException.unwrapIOException();
            } finally {
                // merge whatever was read, even when parsing failed part way
                if (localObject != null) {
                    mergeFromMessage((Options)localObject);
                }
            }
            return this;
        }

        public OptionsBuilder setDetail(Settings2 paramSettings2) {
            // Null is rejected only on the direct path; with detailBuilder active, setMessage
            // receives the argument instead.
            if (this.detailBuilder == null) {
                Objects.requireNonNull(paramSettings2);
                this.detail = paramSettings2;
                onChanged();
            } else {
                this.detailBuilder.setMessage(paramSettings2);
            }
            return this;
        }

        public OptionsBuilder addRepeatedField(Descriptors.FieldDescriptor paramFieldDescriptor, Object paramObject)
        {
            return (OptionsBuilder)super.addRepeatedField(paramFieldDescriptor, paramObject);
        }

        public OptionsBuilder setVisible(boolean paramBoolean) {
            // Setting false makes the field default again, so writeTo will omit it.
            this.visible = paramBoolean;
            onChanged();
            return this;
        }

        public OptionsBuilder setEnabled(boolean paramBoolean) {
            // Setting false makes the field default again, so writeTo will omit it.
            this.enabled = paramBoolean;
            onChanged();
            return this;
        }

        public OptionsBuilder setField(Descriptors.FieldDescriptor paramFieldDescriptor, Object paramObject)
        {
            return (OptionsBuilder)super.setField(paramFieldDescriptor, paramObject);
        }

        public final OptionsBuilder mergeUnknownFields(UnknownFieldSet paramUnknownFieldSet) {
            return (OptionsBuilder)super.mergeUnknownFields(paramUnknownFieldSet);
        }

        public final OptionsBuilder setUnknownFields(UnknownFieldSet paramUnknownFieldSet) {
            return (OptionsBuilder)super.setUnknownFields(paramUnknownFieldSet);
        }

        public OptionsBuilder mergeDetail(Settings2 paramSettings2) {
            if (this.detailBuilder == null) {
                // An existing value is merged with paramSettings2 applied on top, so fields set in
                // the argument override; with no existing value the argument is adopted as it is.
                if (this.detail != null)
                    this.detail = Settings2.newBuilder(this.detail).mergeFrom(paramSettings2).buildPartial();
                else
                    this.detail = paramSettings2;
                onChanged();
            }
            else {
                this.detailBuilder.mergeFrom(paramSettings2);
            }
            return this;
        }

        public OptionsBuilder clone() {
            return (OptionsBuilder)super.clone();
        }
    }
}
