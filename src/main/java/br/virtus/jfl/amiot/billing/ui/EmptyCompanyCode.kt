/*
 * Stateless singleton case of GenerateCodeStatus, compared by identity.
 */
package br.virtus.jfl.amiot.billing.ui

object EmptyCompanyCode : GenerateCodeStatus()
