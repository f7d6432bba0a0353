/*
 * Checked exception with no message; the fixed serialVersionUID keeps its serialized form stable.
 */
package br.virtus.jfl.amiot.exception;

public class SocketConnectionException extends Exception {
    private static final long serialVersionUID = 1L;
}
