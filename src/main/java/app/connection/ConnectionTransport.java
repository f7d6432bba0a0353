/*
 * Contract for a byte-oriented link: connect, disconnect, send raw messages and report whether it
 * is connected.
 */
package app.connection;

public interface ConnectionTransport {
    void connect();

    void disconnect();

    void send(byte[] message);

    boolean isConnected();

}
