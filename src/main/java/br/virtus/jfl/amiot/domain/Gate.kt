/*
 * Mutable gate record holding movement state, open percentage and type, defaulting to a stopped
 * sliding gate.
 */
package br.virtus.jfl.amiot.domain

class Gate : Comparable<Gate> {
    var state = GateState.STOPPED
    var openPercent = 0
    var type = GateType.SLIDING

    override fun compareTo(other: Gate): Int {
        return 0
    }
}
