/*
 * Persists one SubscriptionSchedulingEntry per account as Gson JSON in a shared preferences file.
 * The key joins a fixed prefix with the active account email at call time, so getEntry only finds
 * what saveEntry wrote while the same account was active. Saving again under that key replaces the
 * earlier entry.
 */
package br.virtus.jfl.amiot.billing.repository

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingEntry
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider

import com.google.gson.Gson

internal class SubscriptionSchedulingRepositoryImpl(
    application: Application,
    private val applicationDataProvider: ApplicationDataProvider
) : SubscriptionSchedulingRepository {

    private companion object {
        const val PREF_KEY_MAIN_STORE = "SUBSCRIPTION_SCHEDULING_STORE"
        const val PREF_KEY_PREFIX = "PREF_SUBSCRIPTION_SCHEDULING_STORE"

    }

    private val keyPrefix: String = PREF_KEY_PREFIX
    private val sharedPreferences: SharedPreferences =
        application.getSharedPreferences(PREF_KEY_MAIN_STORE, Context.MODE_PRIVATE)
    /**
     * A single editor is reused; each apply commits whatever changes it holds.
     */
    private val editor = sharedPreferences.edit()


    override fun saveEntry(entry: SubscriptionSchedulingEntry) {
        val key = buildKey()
        editor.putString(key, Gson().toJson(entry)).apply()
    }

    override fun getEntry(): SubscriptionSchedulingEntry? {
        val key = buildKey()
        // A missing key returns null without invoking Gson.
        val entryValue = sharedPreferences.getString(key, null)

        return entryValue?.let {
            Gson().fromJson(entryValue, SubscriptionSchedulingEntry::class.java)
        }
    }

    /**
     * For example, email "a@x" gives the key "PREF_SUBSCRIPTION_SCHEDULING_STORE_a@x".
     */
    private fun buildKey(): String = "${keyPrefix}_${applicationDataProvider.activeAccountEmail}"

}
