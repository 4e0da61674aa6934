package encoding;

import java.io.IOException;

/**
 * Receives the fields of an encoded value; each entry consists of a field descriptor
 * and a value (an Object, int, long or boolean).
 */
public interface EncoderContext {

    /**
     * Adds {@code value} for the field described by {@code fieldDescriptor}.
     */
    EncoderContext addObject(FieldDescriptor fieldDescriptor, Object value) throws IOException;

    /**
     * Adds a boolean entry for the field described by {@code fieldDescriptor}.
     */
    EncoderContext addBoolean(FieldDescriptor fieldDescriptor, boolean value) throws IOException;

    /**
     * Adds an int entry for the field described by {@code fieldDescriptor}.
     */
    EncoderContext addInt(FieldDescriptor fieldDescriptor, int value) throws IOException;

    /**
     * Adds a long entry for the field described by {@code fieldDescriptor}.
     */
    EncoderContext addLong(FieldDescriptor fieldDescriptor, long value) throws IOException;
}
