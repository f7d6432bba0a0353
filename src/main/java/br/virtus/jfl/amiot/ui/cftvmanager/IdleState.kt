/*
 * A stateless CftvEvent that CFTVManagerViewModel sets as its initial state.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

object IdleState : CftvEvent()
