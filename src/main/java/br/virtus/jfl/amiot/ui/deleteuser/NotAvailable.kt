/*
 * Posted by deleteUserAccount when no network is available.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object NotAvailable : DeleteUserState()
