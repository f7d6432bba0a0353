/*
 * DVRStatus that DvrViewModel publishes when the wait dialog should be hidden.
 */
package br.virtus.jfl.amiot.ui.maincameras

object HideWaitDialog : DVRStatus()
