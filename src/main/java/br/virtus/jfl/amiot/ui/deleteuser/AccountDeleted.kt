/*
 * Final state, posted after the account is deleted remotely and local cleanup finishes.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object AccountDeleted : DeleteUserState()
