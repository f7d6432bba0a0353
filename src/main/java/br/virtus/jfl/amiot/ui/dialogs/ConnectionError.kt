/*
 * A UI state for a lost internet connection. Equality and hash use only the fixed code string, so
 * every instance equals every other.
 */
package br.virtus.jfl.amiot.ui.dialogs

class ConnectionError : UiState() {
    val code: String = "check_your_internet_connection"

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ConnectionError) {
            return false
        }
        return code == other.code
    }

    override fun hashCode(): Int = code.hashCode()

    override fun toString(): String = "Error(code=$code)"

}
