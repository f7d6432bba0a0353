package br.virtus.jfl.amiot.ui.dialogs;

/**
 * Marker interface for dialogs.
 */
public interface DialogMarker {
}
