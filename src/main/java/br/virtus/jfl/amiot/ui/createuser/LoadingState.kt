/*
 * A CreateUserState variant carrying an optional code, printed as Loading(code=...).
 */
package br.virtus.jfl.amiot.ui.createuser

data class LoadingState(
    val code: String? = null
) : CreateUserState() {
    override fun toString(): String = "Loading(code=$code)"
}
