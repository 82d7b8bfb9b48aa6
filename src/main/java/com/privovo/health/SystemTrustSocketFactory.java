/*
 * Apache HttpClient SSLSocketFactory whose sockets come from its own TLS SSLContext, trusting
 * through SystemTrustManager. The keyStore goes to the superclass constructor. Both createSocket
 * overrides bypass the superclass and use this context's socket factory: one creates an
 * unconnected socket, the other layers TLS over an existing socket for a host and port.
 */
package com.privovo.health;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class SystemTrustSocketFactory extends SSLSocketFactory
{
    /**
     * Created during field initialization, before the constructor body runs; getInstance can throw
     * NoSuchAlgorithmException, which the constructor declares.
     */
    private SSLContext sslContext = SSLContext.getInstance("TLS");

    public SystemTrustSocketFactory(KeyStore keyStore)
        throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
    {
        super(keyStore);
        // Null key managers and null random source take the provider defaults; trust decisions go
        // through SystemTrustManager only.
        sslContext.init(null, new TrustManager[]{new SystemTrustManager(this)}, null);
    }

    @Override
    public Socket createSocket() throws IOException
    {
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        // autoClose decides whether closing the TLS socket also closes the wrapped socket.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
