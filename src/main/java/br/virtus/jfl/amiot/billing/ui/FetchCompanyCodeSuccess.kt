/*
 * The only GenerateCodeStatus case with a payload; data class equality compares code.
 */
package br.virtus.jfl.amiot.billing.ui

data class FetchCompanyCodeSuccess(val code: String) : GenerateCodeStatus()
