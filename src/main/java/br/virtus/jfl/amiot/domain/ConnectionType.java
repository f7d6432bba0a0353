/*
 * Two connection types with short codes 0 and 1, converted both ways.
 */
package br.virtus.jfl.amiot.domain;

public enum ConnectionType {

    DNS(((short) 0x00)),
    IP(((short) 0x01));

    private short value;

    ConnectionType(short value) {

        this.value = value;
    }

    /**
     * Only 0 maps to DNS; every other id, such as 5, maps to IP.
     */
    public static ConnectionType getType(short id) {
        if (id == 0x00) {
            return DNS;
        } else {
            return IP;
        }


    }

    public short getNumericValue() {
        return this.value;
    }
}
