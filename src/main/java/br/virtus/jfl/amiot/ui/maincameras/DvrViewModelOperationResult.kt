/*
 * Root of the closed set of operation outcomes, such as Idle and Error.
 */
package br.virtus.jfl.amiot.ui.maincameras

sealed class DvrViewModelOperationResult
