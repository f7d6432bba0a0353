/*
 * Empty request body; @Keep stops shrinking from removing or renaming the class.
 */
package br.virtus.jfl.amiot.billing.datasource.remote.model

import androidx.annotation.Keep

@Keep
class CompanyCodeGenerationRequest
