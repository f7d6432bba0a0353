/*
 * Names three connection modes, each with a mode string and a numeric id, and converts ids and
 * strings back to constants.
 */
package br.virtus.jfl.amiot.domain;

public enum ConnectionMode {
    IOT("iot", 0),
    DIRECT("direct", 1),
    SSS("sss", 2);

    public static final String IOT_MODE = "iot";
    public static final String DIRECT_MODE = "direct";
    public static final String SSS_MODE = "sss";

    private String mode;
    private int id;

    ConnectionMode(String mode, int id) {
        this.mode = mode;
        this.id = id;
    }

    /**
     * Scans the constants in order; an id with no match, such as 5, yields null.
     */
    public static ConnectionMode findById(int id) {
        for (ConnectionMode connectionMode : ConnectionMode.values()) {
            if (connectionMode.getId() == id)
                return connectionMode;
        }
        return null;
    }

    public int getId(){
        return this.id;
    }

    public String getMode() {
        return mode;
    }

    /**
     * Matching is exact and case-sensitive, so any other string, such as "IOT", yields DIRECT, and
     * a null argument throws NullPointerException.
     */
    public static ConnectionMode getMode(String mode) {
        switch (mode) {
            case IOT_MODE:
                return IOT;
            case SSS_MODE:
                return SSS;
            default:
                return DIRECT;
        }
    }
}
