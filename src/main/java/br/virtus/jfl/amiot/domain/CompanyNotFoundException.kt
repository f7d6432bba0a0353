/*
 * A single shared service exception for a missing company, with code 2.
 */
package br.virtus.jfl.amiot.domain

object CompanyNotFoundException : BaseServiceException(
    2,
    "Company not found"
)
