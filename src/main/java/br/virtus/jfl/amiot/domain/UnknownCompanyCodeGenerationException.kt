/*
 * Singleton service error with code 1 and a fixed message.
 */
package br.virtus.jfl.amiot.domain

object UnknownCompanyCodeGenerationException :
    BaseServiceException(1, "unknown company code generation exception")
