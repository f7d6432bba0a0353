/*
 * Declares a home status object, visible only inside this module.
 */
package br.virtus.jfl.amiot.ui.home

internal object HiddenState : HomeStatus()
