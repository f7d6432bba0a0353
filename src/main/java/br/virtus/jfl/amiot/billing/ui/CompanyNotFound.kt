/*
 * Singleton code-generation status for when no company is found.
 */
package br.virtus.jfl.amiot.billing.ui

object CompanyNotFound : GenerateCodeStatus()
