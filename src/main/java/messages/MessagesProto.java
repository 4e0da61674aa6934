package messages;

import com.google.protobuf.DescriptorProtos.DescriptorProto;
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto;
import com.google.protobuf.DescriptorProtos.FileDescriptorProto;
import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Descriptor holder of StringPair (protoc's generated class is not in the tree):
 * message StringPair { string first = 1; string second = 2; }
 */
public final class MessagesProto {

    static final Descriptors.Descriptor descriptor;
    static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    static {
        FieldDescriptorProto.Builder field = FieldDescriptorProto.newBuilder()
                .setLabel(FieldDescriptorProto.Label.LABEL_OPTIONAL)
                .setType(FieldDescriptorProto.Type.TYPE_STRING);
        FileDescriptorProto file = FileDescriptorProto.newBuilder()
                .setName("messages.proto")
                .setPackage("messages")
                .setSyntax("proto3")
                .addMessageType(DescriptorProto.newBuilder()
                        .setName("StringPair")
                        .addField(field.clone().setName("first").setJsonName("first").setNumber(1))
                        .addField(field.clone().setName("second").setJsonName("second").setNumber(2)))
                .build();
        try {
            descriptor = Descriptors.FileDescriptor.buildFrom(file, new Descriptors.FileDescriptor[0])
                    .getMessageTypes().get(0);
        } catch (Descriptors.DescriptorValidationException e) {
            throw new ExceptionInInitializerError(e);
        }
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[] {"First", "Second"});
    }

    private MessagesProto() {
    }
}
