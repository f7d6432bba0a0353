/*
 * Operation outcome that carries an optional message, which may be null.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class Error(val message: String?) : DvrViewModelOperationResult()
