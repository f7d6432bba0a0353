/*
 * Implements ConnectionTransport over a SecureSocketClient to a host and port. connect tries IPv6
 * and then IPv4 with the configured SSL setting, then falls back to a plain connection, and
 * reports the outcome to the listener. send writes a request to the device address and publishes
 * the request, the response and the DIRECT mode as a ConnectionIntent with code 2. When SSL is
 * off, send encodes each outgoing byte and decodes each incoming one. connect must run before send
 * or disconnect, since both use client directly.
 */
package br.virtus.jfl.amiot.communication.connection;

import android.util.Log;

import app.connection.ConnectionIntent;
import app.connection.ConnectionTransport;

import br.virtus.jfl.amiot.domain.ConnectionMode;
import br.virtus.amiot.utils.ByteUtils;
import br.virtus.amiot.utils.NetworkUtils;

import io.reactivex.subjects.PublishSubject;

import java.net.Socket;
import java.net.UnknownHostException;

import programming.SecureSocketClient;

public final class SocketConnection implements ConnectionTransport {
    public final String host;
    public final int port;
    /**
     * Not final: connectWithoutSsl clears it, which also switches send to the byte-encoded path
     * for the rest of this object's life.
     */
    public boolean sslEnabled;
    public final int address;
    public final PublishSubject<ConnectionIntent> messageSubject;
    public final NewConnectionManager.ConnectionListener listener;
    public SecureSocketClient client;

    /**
     * setupTimeout applies only while connecting; once a connection is made, connect raises the
     * socket timeout to soTimeout.
     */
    public final int soTimeout = 30_000;
    public final int setupTimeout = 6_000;

    public SocketConnection(final String host,
                            final int port,
                            final boolean sslEnabled,
                            final int address,
                            final PublishSubject<ConnectionIntent> messageSubject,
                            final NewConnectionManager.ConnectionListener listener) {
        this.host = host;
        this.port = port;
        this.sslEnabled = sslEnabled;
        this.address = address;
        this.messageSubject = messageSubject;
        this.listener = listener;
    }

    @Override
    public final void connect() {
        final int port = this.port;
        final String host = this.host;
        try {
            // Each connect call builds a fresh client, replacing any earlier one.
            client = new SecureSocketClient(sslEnabled);
            client.setSocketTimeout(setupTimeout);

            final String resolveIpv6Address = NetworkUtils.resolveIpv6Address(host);
            client.connect(port, resolveIpv6Address);

        } catch (final Exception exception) {
            try {
                Log.e("c", "connect: ", exception);
                // The failed client is disconnected before it is reused for the IPv4 attempt.
                client.disconnect();

                final String resolveIpv4Address = NetworkUtils.resolveIpv4Address(host);
                client.connect(port, resolveIpv4Address);
            } catch (Exception e) {
                try {
                    Log.e("c", "connect: ", e);
                    // Third attempt: a new client with SSL turned off, again trying IPv6 and then
                    // IPv4. Any exception it throws ends connect with onFailure.
                    connectWithoutSsl();
                } catch (Exception ex2) {
                    Log.e("c", "connect: ", ex2);
                    listener.onFailure(ex2);
                    return;
                }
            }
        }

        try {
            // Reached only after one of the attempts has succeeded. If raising the timeout or
            // onSuccess throws, the listener also gets onFailure.
            client.setSocketTimeout(soTimeout);
            listener.onSuccess();
        } catch (final Exception exception) {
            Log.e("c", "connect: ", exception);
            listener.onFailure(exception);
        }
    }

    @Override
    public final void disconnect() {
        client.disconnect();
    }

    @Override
    public final boolean isConnected() {
        final SecureSocketClient client = this.client;
        // No client yet, as before the first connect, counts as not connected.
        if (client == null) {
            return false;
        }
        if (client.usePlainSocket) {
            final Socket socket = client.plainSocket;
            return socket != null && socket.isConnected();
        }
        return client.sslClient.getActive();
    }

    @Override
    public final void send(final byte[] bArr) {
        if (sslEnabled) {
            // Under SSL the bytes are sent unchanged, and the reply is published together with the
            // original request.
            final byte[] response = client.doRequest(address, bArr);
            messageSubject.onNext(new ConnectionIntent(2, new Object[]{bArr, response, ConnectionMode.DIRECT.getMode()}));
        } else {
            // Each byte is rotated right by one bit and its nibbles are swapped
            final byte[] encryptedPayload = new byte[bArr.length];
            for (int i = 0; i < bArr.length; i++) {
                final char[] hexChars = ByteUtils.HEX_CHARS;
                final int value = bArr[i] & 0xff;
                final int rotated = value << 7 & 0x80 | value >> 1 & 0x7f;
                // Example: 0x01 rotates right to 0x80, and the nibble swap then gives 0x08.
                encryptedPayload[i] = (byte) (rotated << 4 & 0xf0 | rotated >> 4 & 0xf);
            }
            final byte[] encryptedResponse = client.doRequest(address, encryptedPayload);
            // Reverse of the above: nibbles are swapped back and the byte is rotated left by one bit
            final byte[] response = new byte[encryptedResponse.length];
            for (int i = 0; i < encryptedResponse.length; i++) {
                final char[] hexChars = ByteUtils.HEX_CHARS;
                final int value = encryptedResponse[i] & 0xff;
                final int swapped = value << 4 & 0xf0 | value >> 4 & 0xf;
                // Example: 0x08 swaps to 0x80, and rotating left gives back 0x01, so this loop
                // undoes the encoding loop above.
                response[i] = (byte) (swapped >> 7 & 1 | swapped << 1 & 0xfe);
            }
            messageSubject.onNext(new ConnectionIntent(2, new Object[]{bArr, response, ConnectionMode.DIRECT.getMode()}));
        }
    }

    public final void connectWithoutSsl() throws UnknownHostException {
        final int port = this.port;
        final String host = this.host;

        Log.d("c", "connect() called:: disabling ssl to use ME03 module - isSSLEnable::" + sslEnabled);
        // Cleared before the new client is built, so the client is created without SSL and send
        // later takes the encoded path.
        sslEnabled = false;

        client = new SecureSocketClient(sslEnabled);
        client.setSocketTimeout(setupTimeout);

        try {
            final String resolveIpv6Address = NetworkUtils.resolveIpv6Address(host);
            client.connect(port, resolveIpv6Address);

        } catch (final Exception e) {
            try {
                Log.d("c", "connect: ", e);
                client.disconnect();

                final String resolveIpv4Address = NetworkUtils.resolveIpv4Address(host);
                // Any exception from this IPv4 step propagates to connect, which reports it;
                // UnknownHostException is logged first.
                client.connect(port, resolveIpv4Address);
            } catch (UnknownHostException ex) {
                Log.e("c", "tryConnectWithoutSSL: ", ex);
                throw ex;
            }
        }
    }
}
