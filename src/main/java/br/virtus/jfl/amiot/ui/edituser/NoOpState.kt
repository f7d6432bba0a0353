/*
 * An event that needs no action; the observer only logs it.
 */
package br.virtus.jfl.amiot.ui.edituser

object NoOpState : EditUserState()
