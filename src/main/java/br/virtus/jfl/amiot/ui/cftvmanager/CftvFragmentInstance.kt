/*
 * Declares a singleton instance of CftvEvent that adds no members of its own.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

object CftvFragmentInstance: CftvEvent()
