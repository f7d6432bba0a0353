/*
 * A VoiceCommandStatus whose instances all compare equal, with a constant hash and fixed text, so
 * any instance can stand for another.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

class NoVoiceCommandStatus : VoiceCommandStatus() {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is NoVoiceCommandStatus
    }

    override fun hashCode(): Int {
        return 0
    }

    override fun toString(): String {
        return "VoiceCommandStatus(hasCommand=false)"
    }
}
