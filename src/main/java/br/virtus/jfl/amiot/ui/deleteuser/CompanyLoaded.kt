/*
 * Posted after fetchCompany finishes, whether or not a company was found.
 */
package br.virtus.jfl.amiot.ui.deleteuser

object CompanyLoaded : DeleteUserState()
