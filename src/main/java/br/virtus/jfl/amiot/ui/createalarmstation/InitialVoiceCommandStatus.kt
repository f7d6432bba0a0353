/*
 * A single shared VoiceCommandStatus instance, declared as a Kotlin object.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

object InitialVoiceCommandStatus : VoiceCommandStatus()
