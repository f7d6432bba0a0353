/*
 * Defines the contract for session state: auth tokens and identity, region, company ids,
 * subscription and onboarding flags, notifications and company theme colors. Most members are
 * getter and setter pairs for String or Boolean values, and how they are stored is up to each
 * implementation. clearSession, resetSession, logout and clearState all reset state, but the
 * contract does not say which values each one drops.
 */
package br.virtus.jfl.amiot.billing.repository

interface StateService {
    // =============================
    // Auth
    // =============================

    fun isSignedIn(): Boolean
    /**
     * Token getters return String, not String?, so an implementation has to return some value even
     * when nothing is stored.
     */
    fun setIdToken(value: String)
    fun getIdToken(): String
    fun setAccessToken(value: String)
    fun getAccessToken(): String
    fun setRefreshToken(value: String)
    fun getRefreshToken(): String
    fun setUserId(value: String)
    fun getUserId(): String
    fun getEmail(): String
    fun setEmail(value: String)
    fun getRegion(): String
    fun setRegion(region: String)
    /**
     * This is separate from the repository's clearSession, which removes only one cached company.
     */
    fun clearSession()

    // =============================
    // Company
    // =============================

    fun setLastCompanyId(value: String)
    fun getLastCompanyId(): String
    /**
     * Lets callers check for a stored company first, because getLastCompanyId's non-null String
     * return cannot signal absence.
     */
    fun hasLastCompany(): Boolean

    // =============================
    // Subscription
    // =============================

    fun markOnboarded()
    fun isOnboarded(): Boolean
    fun setSelectedCompanyId(value: String)
    fun getSelectedCompanyId(): String
    fun saveLastSubscriptionToken(token: SubscriptionToken)
    fun setOnboarded(value: Boolean)

    // =============================
    // Notifications
    // =============================

    fun setNotificationsEnabled(enabled: Boolean)

    // =============================
    // Auth
    // =============================

    fun isLoggedIn(): Boolean

    // =============================
    // Lifecycle
    // =============================

    fun resetSession()

    fun logout()

    fun clearState()

    // =============================
    // Company theme and billing
    // =============================

    fun markHasCompany()
    fun clearDeviceColors()
    fun hasCompany(): Boolean
    fun getPrimaryColor(): String
    fun setPrimaryColor(color: String)
    fun setPrimaryContrastColor(color: String)
    fun getDarkerPrimaryColor(): String
    fun setDarkerPrimaryColor(color: String)
    fun getEntryTextColor(): String
    fun setEntryTextColor(color: String)
    fun setAssociatedCompanyId(companyId: String)
    /**
     * The associated flag is kept apart from the associated company id, so the two are changed by
     * separate calls.
     */
    fun isAssociated(): Boolean
    fun setAssociated(associated: Boolean)
    fun getSecondaryColor(): String
    fun setSecondaryColor(color: String)
    fun getAssociatedCompanyId(): String
    fun getSubscriptionExpirationDate(): String
    fun removeSubscriptionExpirationDate()
    /**
     * Premium status is a stored flag set through setPremium. It is held apart from the
     * subscription expiration date string.
     */
    fun isPremium(): Boolean
    fun setPremium(premium: Boolean)
    fun getLastCompanyLogoUpdateTimestamp(): String
    fun setLastCompanyLogoUpdateTimestamp(timestamp: String)
    fun getEntryBackgroundColor(): String
    fun setEntryBackgroundColor(color: String)
    fun setSubscriptionExpirationDate(date: String)
    fun hasCustomColors(): Boolean
    /**
     * This is the counterpart of markHasCompany. hasCompany reads the flag that these two set.
     */
    fun removeHasCompany()
}
