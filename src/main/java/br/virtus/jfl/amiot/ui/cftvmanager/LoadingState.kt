/*
 * A stateless CftvEvent that the view model emits when no network is available.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

data object LoadingState : CftvEvent()
