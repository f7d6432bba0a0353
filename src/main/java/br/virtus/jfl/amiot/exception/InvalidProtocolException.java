/*
 * Checked exception whose instances all carry the same fixed protocol-number message.
 */
package br.virtus.jfl.amiot.exception;

public class InvalidProtocolException extends Exception {
    public InvalidProtocolException() {
        super("Invalid Protocol Number");
    }
}
