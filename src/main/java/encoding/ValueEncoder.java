package encoding;

import java.io.IOException;

/**
 * Both parameters are typed Object, so T is not checked by the signature.
 */
public interface ValueEncoder<T> {

    /**
     * Encodes a value into the given context.
     * @param params the value to encode
     * @param buffer the context to add the value to
     */
    void encode(Object params, Object buffer) throws IOException;

}
