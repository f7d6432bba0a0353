/*
 * Checked exception whose instances carry a fixed message saying a topic was not found.
 */
package br.virtus.jfl.amiot.exception;

public class NotificationHelperException extends Exception {
    public NotificationHelperException() {
        super("Tópico não encontrado");
    }
}
