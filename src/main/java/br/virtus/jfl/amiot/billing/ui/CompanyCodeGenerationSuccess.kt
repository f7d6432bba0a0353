/*
 * Code-generation result carrying the generated code, null when none given.
 */
package br.virtus.jfl.amiot.billing.ui

data class CompanyCodeGenerationSuccess (
        val code: String? = null
): GenerateCodeStatus()
