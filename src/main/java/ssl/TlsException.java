/*
 * SSLException subtype that carries only a message, with no cause.
 */
package ssl;

import javax.net.ssl.SSLException;

public class TlsException extends SSLException {

    public TlsException(String message) {
        super(message);
    }
}
