/*
 * Platform codes, each entry carrying the string stored for that platform.
 */
package br.virtus.jfl.amiot.billing.model.subscription

enum class PlatformType(val type: String){

    ANDROID("android"),
    IOS("ios"),
    INVALID_PLATFORM("");

    companion object
}
