/*
 * Wraps an exception as a CftvEvent. Equality and hashCode depend only on that exception, so two
 * states wrapping equal exceptions compare equal.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class EditErrorState(val exception: Exception) : CftvEvent() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EditErrorState) return false

        if (exception != other.exception) return false

        return true
    }

    override fun hashCode(): Int {
        return exception.hashCode()
    }

    override fun toString(): String {
        return "Error(exception=$exception)"
    }

}
