/*
 * Checked exception with no message and no fields of its own.
 */
package br.virtus.jfl.amiot.exception;

public class InvalidStateException extends Exception {
}
