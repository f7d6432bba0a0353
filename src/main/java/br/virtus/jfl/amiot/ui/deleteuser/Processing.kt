/*
 * Stateless DeleteUserState singleton, matched by identity like the other objects.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object Processing : DeleteUserState()
