/*
 * Declares a public home status object with no data or members.
 */
package br.virtus.jfl.amiot.ui.home

object LoadingState : HomeStatus()
