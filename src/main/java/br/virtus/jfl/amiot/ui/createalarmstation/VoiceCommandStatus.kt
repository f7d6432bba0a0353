package br.virtus.jfl.amiot.ui.createalarmstation

/**
 * Whether the station has a voice command: InitialVoiceCommandStatus before the lookup,
 * NoVoiceCommandStatus when it found none.
 */
sealed class VoiceCommandStatus
