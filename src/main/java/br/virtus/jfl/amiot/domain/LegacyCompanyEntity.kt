/*
 * Mutable company record holding branding colours, subscription status and employees; every field
 * has an empty default, so it can be built without arguments.
 */
package br.virtus.jfl.amiot.domain

data class LegacyCompanyEntity(
    var id: String = "",
    var name: String = "",
    var webSite: String = "",
    var code: String = "",
    var primaryColor: String = "",
    var secondaryColor: String = "",
    var entryTextColor: String = "",
    var entryBackgroundColor: String = "",
    var employeeList: List<Map<String, String>> = listOf(),
    var subscriptionStatus: String = "",
    var expirationDate: String = ""
)
