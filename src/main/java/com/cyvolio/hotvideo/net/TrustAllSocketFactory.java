/*
 * SSL socket factory for Apache HttpClient that makes TLS sockets from its own SSLContext,
 * initialized with the platform's default key and trust managers. After creating a layered socket,
 * it checks the host name with the browser-compatible verifier. One instance is created lazily
 * under the class lock, and the empty truststore passed to the superclass is not used for those
 * sockets.
 */
package com.cyvolio.hotvideo.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * An SSL socket factory backed by its own TLS context.
 * 
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
	// shared instance, created lazily
	private static TrustAllSocketFactory instance;
	/**
	 * The "TLS" lookup runs during field initialization, before the constructor body. Its
	 * NoSuchAlgorithmException is covered by the constructor's declared exceptions.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");

	private TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
			KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(truststore);
		// Passing nulls makes init use the platform's default managers and random source. Server
		// certificates are therefore checked against the default trust store, not the empty one
		// given to super.
		sslContext.init(null, null, null);
	}

	/**
	 * @return the shared TrustAllSocketFactory, or null if it could not be created
	 */
	public synchronized static TrustAllSocketFactory getInstance() {
		// A failure to create the factory is logged and leaves instance null. Every later call
		// tries again and may also return null.
		if (instance == null) {
      try {
          KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
          trustStore.load(null, null);
          instance = new TrustAllSocketFactory(trustStore);
          instance.setHostnameVerifier(BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

		return instance;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		// Layers TLS over an existing socket, then checks the host name. verify throws an
		// IOException on a mismatch, so the socket is only returned when the name matches.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
				port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same TLS context.
		return sslContext.getSocketFactory().createSocket();
	}
}
