/*
 * Wraps an SSLSocketFactory so that every SSL socket it creates has only TLSv1.2 enabled.
 * createTls12Factory builds such a wrapper around a default-initialised TLSv1.2 context, but only
 * on Lollipop and older; in all other cases callers get null and must use another factory. Each
 * createSocket overload delegates and then passes the result through enableTls.
 */
package network2;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SslSocketFactories extends SSLSocketFactory {
    /**
     * This one shared array is applied to every socket, disabling every other protocol, including
     * older TLS versions.
     */
    private final static String[] enabledProtocols = {"TLSv1.2"};

    public static SslSocketFactories createTls12Factory() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
                // Null arguments make the context use the platform's default key managers, trust
                // managers and random source.
                sslContext.init(null, null, null);
                return new SslSocketFactories(sslContext.getSocketFactory());
            } catch (Exception e) {
                Log.e("", "Error while setting TLS 1.2", e);
            }
        }

        // Null is returned both on newer releases and when context setup throws.
        return null;
    }

    final SSLSocketFactory delegate;

    public SslSocketFactories(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    private Socket enableTls(Socket socket) {
        // A plain Socket from the delegate is returned untouched.
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(enabledProtocols);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String s, int i) throws IOException {
        return enableTls(delegate.createSocket(s, i));
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i2) throws IOException {
        return enableTls(delegate.createSocket(s, i, inetAddress, i2));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException {
        return enableTls(delegate.createSocket(inetAddress, i));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress2, int i2) throws IOException {
        return enableTls(delegate.createSocket(inetAddress, i, inetAddress2, i2));
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }
}
