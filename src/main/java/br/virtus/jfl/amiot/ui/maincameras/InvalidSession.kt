/*
 * DVRStatus that DvrViewModel publishes from its invalid-session callback, carrying no data.
 */
package br.virtus.jfl.amiot.ui.maincameras

object InvalidSession : DVRStatus()
