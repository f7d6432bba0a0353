/*
 * Singleton code-generation status for failures that match no other case.
 */
package br.virtus.jfl.amiot.billing.ui

object CompanyUnknownError : GenerateCodeStatus()
