/*
 * DvrViewModelOperationResult singleton with no payload, the outcome before any result.
 */
package br.virtus.jfl.amiot.ui.maincameras

object Idle : DvrViewModelOperationResult()
