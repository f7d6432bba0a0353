/*
 * Tracks which panic commands are enabled and the current panic status; isVisible is true when any
 * command flag is set or the status byte is not one that hides the stop button.
 */
package br.virtus.jfl.amiot.domain

class Panic : Comparable<Panic> {
    var panicCommandEnabled: Boolean = false
    var loudPanicCommandEnabled: Boolean = false
    var medicEmergencyCommandEnabled: Boolean = false
    var fireCommandEnabled: Boolean = false
    var status: PanicStatus = NoPanicBuzzerStopped

    override fun compareTo(other: Panic): Int = 0

    fun isVisible(): Boolean {
        return (loudPanicCommandEnabled
                || panicCommandEnabled
                || medicEmergencyCommandEnabled
                || fireCommandEnabled
                || !status.byte.isStopButtonHidden())
    }
}
