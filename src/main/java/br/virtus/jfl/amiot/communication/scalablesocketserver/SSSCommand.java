/*
 * Enumerates the commands; value() returns a string equal to each constant's name, for example
 * "JOIN_ROOM" for JOIN_ROOM.
 */
package br.virtus.jfl.amiot.communication.scalablesocketserver;

public enum SSSCommand {
    CONNECT("CONNECT"),
    CONNECT_JOIN("CONNECT_JOIN"),
    JOIN_ROOM("JOIN_ROOM"),
    SEND_SUR("SEND_SUR"),
    LEAVE_ROOM("LEAVE_ROOM"),
    DISCONNECT("DISCONNECT");

    private String value;

    private SSSCommand(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
