/*
 * Keeps per-account app state (company link, premium flag, branding colors, session tokens,
 * onboarding) as strings in SharedPreferences, with booleans written as "true"/"false" and read
 * back by text comparison. Nearly every getter and setter goes through getStringPreference,
 * putStringPreference or removePreference, and each of those first calls getPreferences to pick
 * the store for the current account email. setAssociated and setPremium each write the other flag
 * false when set true. clearState builds on logout and resetSession, which builds on clearSession.
 */
package br.virtus.jfl.amiot.billing.repository

import android.content.Context
import android.content.SharedPreferences

import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import br.virtus.amiot.utils.AccountUtils
import session.SessionChecker

import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils

/**
 * Serves as both StateService and PreferencesStorage over the same per-account store; its only
 * mutable fields are the cached email and the last opened store.
 */
internal class StateServiceImpl(
    private val applicationDataProvider: ApplicationDataProvider
) : StateService, PreferencesStorage {

    private companion object {
        const val HAS_COMPANY = "HAS_COMPANY"
        const val COMPANY_ASSOCIATED_ID = "COMPANY_ASSOCIATED_ID"
        const val ASSOCIATE_STATE = "ASSOCIATE_STATE"
        const val SUBSCRIPTION_EXPIRATION_DATE = "SUBSCRIPTION_EXPIRATION_DATE"
        const val DEVICE_PRIMARY_COLOR_ID = "DEVICE_PRIMARY_COLOR_ID"
        const val DEVICE_DARKER_PRIMARY_COLOR = "DEVICE_DARKER_PRIMARY_COLOR"
        const val DEVICE_PRIMARY_CONTRAST_COLOR = "DEVICE_PRIMARY_CONTRAST_COLOR"
        private const val DEVICE_SECONDARY_COLOR = "DEVICE_SECONDARY_COLOR"
        const val LAST_COMPANY_LOGO_UPDATE_TIMESTAMP = "LAST_COMPANY_LOGO_UPDATE_TIMESTAMP"
        const val DEVICE_ENTRY_TEXT_COLOR = "DEVICE_ENTRY_TEXT_COLOR"
        const val DEVICE_ENTRY_BG_COLOR = "DEVICE_ENTRY_BG_COLOR"
        const val STATE_PREMIUM = "STATE_PREMIUM"
        const val ID_TOKEN = "ID_TOKEN"
        const val ACCESS_TOKEN = "ACCESS_TOKEN"
        const val REFRESH_TOKEN = "REFRESH_TOKEN"
        const val USER_ID = "USER_ID"
        const val EMAIL = "EMAIL"
        const val REGION = "REGION"
        const val LAST_COMPANY_ID = "LAST_COMPANY_ID"
        const val SELECTED_COMPANY_ID = "SELECTED_COMPANY_ID"
        const val ONBOARDED = "ONBOARDED"
        const val NOTIFICATIONS_ENABLED = "NOTIFICATIONS_ENABLED"

        /**
         * Returned by getters when a key is absent or no store can be opened.
         */
        const val PREF_DEFAULT_VALUE: String = ""
        /**
         * Prepended to the account email before hashing, so the store name depends on both.
         */
        const val PREF_STATE_STORAGE_PREFIX: String = "STATE_STORE"
    }

    /*
     * Data
     */

    private var cachedAccountEmail = ""

    /*
     * Implementations
     */

    override fun markHasCompany() {
        // Stored as text, so hasCompany must compare against the same true.toString() form.
        putStringPreference(HAS_COMPANY, true.toString())
    }

    /**
     * After this, the color getters fall back to their built-in defaults, so hasCustomColors
     * returns false.
     */
    override fun clearDeviceColors() {
        removePreference(DEVICE_PRIMARY_COLOR_ID)
        removePreference(DEVICE_DARKER_PRIMARY_COLOR)
        removePreference(DEVICE_PRIMARY_CONTRAST_COLOR)
        removePreference(DEVICE_SECONDARY_COLOR)
        removePreference(DEVICE_ENTRY_TEXT_COLOR)
        removePreference(DEVICE_ENTRY_BG_COLOR)
    }

    /**
     * Any value other than "true", including an absent key, reads as false.
     */
    override fun hasCompany(): Boolean = getStringPreference(HAS_COMPANY, PREF_DEFAULT_VALUE) == true.toString()

    /**
     * This default is repeated in hasCustomColors, so changing one without the other makes the
     * stock color count as custom.
     */
    override fun getPrimaryColor(): String = getStringPreference(DEVICE_PRIMARY_COLOR_ID, "#FED01E")

    override fun setPrimaryColor(color: String) =
        putStringPreference(DEVICE_PRIMARY_COLOR_ID, color)

    override fun setPrimaryContrastColor(color: String) =
        putStringPreference(DEVICE_PRIMARY_CONTRAST_COLOR, color)

    override fun getDarkerPrimaryColor(): String = getStringPreference(DEVICE_DARKER_PRIMARY_COLOR, "#E3AF12")

    override fun setDarkerPrimaryColor(color: String) =
        putStringPreference(
            DEVICE_DARKER_PRIMARY_COLOR,
            color
        )

    override fun getEntryTextColor(): String = getStringPreference(DEVICE_ENTRY_TEXT_COLOR, "#FFFFFFFF")

    override fun setEntryTextColor(color: String) =
        putStringPreference(DEVICE_ENTRY_TEXT_COLOR, color)

    override fun setAssociatedCompanyId(companyId: String) =
        putStringPreference(COMPANY_ASSOCIATED_ID, companyId)

    /**
     * Compares with the literal "true", the same text setAssociated writes through
     * associated.toString().
     */
    override fun isAssociated(): Boolean = getStringPreference(ASSOCIATE_STATE, PREF_DEFAULT_VALUE) == "true"

    /**
     * Associating forces premium to "false", so the two flags are never both true through these
     * setters. Dissociating drops the associated company id but leaves the premium flag unchanged.
     */
    override fun setAssociated(associated: Boolean) {
        putStringPreference(ASSOCIATE_STATE, associated.toString())
        if (associated) {
            putStringPreference(STATE_PREMIUM, false.toString())
        } else {
            removePreference(COMPANY_ASSOCIATED_ID)
        }
    }

    override fun getSecondaryColor(): String = getStringPreference(DEVICE_SECONDARY_COLOR, "#009AD8")

    override fun setSecondaryColor(color: String) =
        putStringPreference(DEVICE_SECONDARY_COLOR, color)

    override fun getAssociatedCompanyId(): String = getStringPreference(COMPANY_ASSOCIATED_ID, PREF_DEFAULT_VALUE)

    override fun getSubscriptionExpirationDate(): String =
        getStringPreference(SUBSCRIPTION_EXPIRATION_DATE, PREF_DEFAULT_VALUE)

    override fun removeSubscriptionExpirationDate() {
        removePreference(SUBSCRIPTION_EXPIRATION_DATE)
    }

    override fun isPremium(): Boolean = getStringPreference(STATE_PREMIUM, PREF_DEFAULT_VALUE) == true.toString()

    /**
     * Mirror of setAssociated: premium true writes associated "false", while premium false leaves
     * the associated flag unchanged.
     */
    override fun setPremium(premium: Boolean) {
        putStringPreference(STATE_PREMIUM, premium.toString())
        if (premium) putStringPreference(ASSOCIATE_STATE, false.toString())
    }

    override fun getLastCompanyLogoUpdateTimestamp(): String =
        getStringPreference(LAST_COMPANY_LOGO_UPDATE_TIMESTAMP, PREF_DEFAULT_VALUE)

    override fun setLastCompanyLogoUpdateTimestamp(timestamp: String) =
        putStringPreference(LAST_COMPANY_LOGO_UPDATE_TIMESTAMP, timestamp)

    /**
     * Leaves ASSOCIATE_STATE and STATE_PREMIUM stored as "false" and does not touch session
     * tokens, which clearSession removes.
     */
    override fun logout() {
        setAssociated(false)
        setPremium(false)
        clearDeviceColors()
        removeHasCompany()

        removePreference(COMPANY_ASSOCIATED_ID)
        // The email comes from AccountUtils rather than cachedAccountEmail; an empty byte array is
        // passed as that account's logo.
        val accountName = AccountUtils.getAccountEmail(applicationDataProvider.context)
        AccountUtils.saveLogoImage(applicationDataProvider.context, accountName, byteArrayOf())

    }

    override fun getEntryBackgroundColor(): String = getStringPreference(DEVICE_ENTRY_BG_COLOR, "#FF585858")

    override fun setEntryBackgroundColor(color: String) {
        putStringPreference(DEVICE_ENTRY_BG_COLOR, color)
    }

    /**
     * Hands the token to ApplicationDataProvider; nothing is written to this class's store.
     */
    override fun saveLastSubscriptionToken(token: SubscriptionToken) {
        applicationDataProvider.saveLastSubscriptionToken(token)
    }

    override fun setSubscriptionExpirationDate(date: String) {
        putStringPreference(SUBSCRIPTION_EXPIRATION_DATE, date)
    }

    /**
     * True if any of four colors differs from its default; darker and contrast colors are ignored.
     * For example, primary "#FED01E" with secondary "#000000" returns true.
     */
    override fun hasCustomColors(): Boolean =
        (getPrimaryColor() != "#FED01E" ||
                getSecondaryColor() != "#009AD8" ||
                getEntryBackgroundColor() != "#FF585858" || getEntryTextColor() != "#FFFFFFFF")

    override fun removeHasCompany() {
        removePreference(HAS_COMPANY)
    }

    /**
     * Depends only on the ID token; access and refresh tokens are not checked.
     */
    override fun isSignedIn(): Boolean = getIdToken().isNotEmpty()

    override fun setIdToken(value: String) = putStringPreference(ID_TOKEN, value)

    override fun getIdToken(): String = getStringPreference(ID_TOKEN, PREF_DEFAULT_VALUE)

    override fun setAccessToken(value: String) = putStringPreference(ACCESS_TOKEN, value)

    override fun getAccessToken(): String = getStringPreference(ACCESS_TOKEN, PREF_DEFAULT_VALUE)

    override fun setRefreshToken(value: String) = putStringPreference(REFRESH_TOKEN, value)

    override fun getRefreshToken(): String = getStringPreference(REFRESH_TOKEN, PREF_DEFAULT_VALUE)

    override fun setUserId(value: String) = putStringPreference(USER_ID, value)

    override fun getUserId(): String = getStringPreference(USER_ID, PREF_DEFAULT_VALUE)

    override fun getEmail(): String = getStringPreference(EMAIL, PREF_DEFAULT_VALUE)

    override fun setEmail(value: String) = putStringPreference(EMAIL, value)

    override fun getRegion(): String = getStringPreference(REGION, PREF_DEFAULT_VALUE)

    override fun setRegion(region: String) = putStringPreference(REGION, region)

    /**
     * Removes five session keys; REGION, SELECTED_COMPANY_ID and LAST_COMPANY_ID stay.
     */
    override fun clearSession() {
        listOf(ID_TOKEN, ACCESS_TOKEN, REFRESH_TOKEN, USER_ID, EMAIL).forEach(::removePreference)
    }

    override fun setLastCompanyId(value: String) = putStringPreference(LAST_COMPANY_ID, value)

    override fun getLastCompanyId(): String = getStringPreference(LAST_COMPANY_ID, PREF_DEFAULT_VALUE)

    override fun hasLastCompany(): Boolean = getLastCompanyId().isNotEmpty()

    override fun markOnboarded() = setOnboarded(true)

    override fun isOnboarded(): Boolean = getStringPreference(ONBOARDED, PREF_DEFAULT_VALUE) == true.toString()

    override fun setSelectedCompanyId(value: String) = putStringPreference(SELECTED_COMPANY_ID, value)

    override fun getSelectedCompanyId(): String = getStringPreference(SELECTED_COMPANY_ID, PREF_DEFAULT_VALUE)

    override fun setOnboarded(value: Boolean) = putStringPreference(ONBOARDED, value.toString())

    override fun setNotificationsEnabled(enabled: Boolean) = putStringPreference(NOTIFICATIONS_ENABLED, enabled.toString())

    /**
     * Signed in on this device: the session the splash screen checks.
     */
    override fun isLoggedIn(): Boolean = SessionChecker.isLoggedIn(applicationDataProvider.context)

    /**
     * Adds the selected company to what clearSession removes.
     */
    override fun resetSession() {
        clearSession()
        removePreference(SELECTED_COMPANY_ID)
    }

    /**
     * Keys left after this include REGION, NOTIFICATIONS_ENABLED, SUBSCRIPTION_EXPIRATION_DATE and
     * LAST_COMPANY_LOGO_UPDATE_TIMESTAMP.
     */
    override fun clearState() {
        logout()
        resetSession()
        removePreference(LAST_COMPANY_ID)
        removePreference(ONBOARDED)
    }


    /*
     * Preference access
     */

    private var sharedPreferences: SharedPreferences? = null

    // Each account gets its own store, named by the MD5 hash of the prefix and the account email.
    fun getPreferences(): SharedPreferences? {
        // A blank active email falls back to lastUserEmail; otherwise a changed active email
        // replaces the cached one. For example, active "" with last "a@x" selects the store for
        // "a@x".
        when {
            applicationDataProvider.activeAccountEmail.isBlank() ->
                cachedAccountEmail = applicationDataProvider.lastUserEmail
            applicationDataProvider.activeAccountEmail != cachedAccountEmail ->
                cachedAccountEmail = applicationDataProvider.activeAccountEmail
        }
        // With no email, the field is not reassigned, so the previously opened store (or null) is
        // returned.
        if (cachedAccountEmail.isNotEmpty()) {
            // Reopened on every access; Android returns the same SharedPreferences instance for
            // the same name within a process.
            sharedPreferences = applicationDataProvider.context
                .applicationContext
                .getSharedPreferences(
                    Hex
                        .encodeHex(DigestUtils.md5("$PREF_STATE_STORAGE_PREFIX$cachedAccountEmail"))
                        .let(::String),
                    Context.MODE_PRIVATE
                )
        }

        return sharedPreferences
    }

    /**
     * A null store yields the default instead of failing.
     */
    fun getStringPreference(key: String, default: String): String =
        getPreferences()?.getString(key, default) ?: default

    /**
     * apply writes to disk asynchronously but updates the in-memory map at once, so a following
     * getString sees the new value. With no store, the write is silently skipped.
     */
    fun putStringPreference(key: String, value: String) {
        getPreferences()?.edit()?.apply {
            putString(key, value)
            apply()
        }
    }

    /**
     * Like putStringPreference, this does nothing when no store can be opened.
     */
    fun removePreference(key: String) {
        getPreferences()?.edit()?.apply {
            remove(key)
            apply()
        }
    }
}
