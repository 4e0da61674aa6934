package app.proto;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Label;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Descriptor holder of Item and ItemList (protoc's generated class is not in the tree):
 * message Item { bytes payload = 1; int32 count = 2; string label = 3; bool enabled = 4; }
 * message ItemList { repeated Item items = 1; }
 */
public final class RecordsProto {

    static final Descriptors.Descriptor itemDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable itemFieldAccessorTable;
    static final Descriptors.Descriptor itemListDescriptor;
    static final GeneratedMessageV3.FieldAccessorTable itemListFieldAccessorTable;

    static {
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("records.proto")
                .setPackage("app.proto")
                .setSyntax("proto3")
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("Item")
                        .addField(field("payload", 1, Label.LABEL_OPTIONAL, Type.TYPE_BYTES))
                        .addField(field("count", 2, Label.LABEL_OPTIONAL, Type.TYPE_INT32))
                        .addField(field("label", 3, Label.LABEL_OPTIONAL, Type.TYPE_STRING))
                        .addField(field("enabled", 4, Label.LABEL_OPTIONAL, Type.TYPE_BOOL)))
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("ItemList")
                        .addField(field("items", 1, Label.LABEL_REPEATED, Type.TYPE_MESSAGE).setTypeName(".app.proto.Item")))
                .build();
        Descriptors.FileDescriptor descriptor;
        try {
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0]);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new ExceptionInInitializerError(e);
        }
        itemDescriptor = descriptor.getMessageTypes().get(0);
        itemFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(itemDescriptor,
                new String[] {"Payload", "Count", "Label", "Enabled"});
        itemListDescriptor = descriptor.getMessageTypes().get(1);
        itemListFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(itemListDescriptor,
                new String[] {"Items"});
    }

    private static FieldDescriptorProto.Builder field(String name, int number, Label label, Type type) {
        return FieldDescriptorProto.newBuilder().setName(name).setJsonName(name).setNumber(number)
                .setLabel(label).setType(type);
    }

    private RecordsProto() {
    }
}
