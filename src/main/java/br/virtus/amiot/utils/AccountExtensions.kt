/*
 * Wrappers that forward each call unchanged to AccountUtils or NotificationSoundUtil, either as a
 * Context extension or as a plain function.
 */
package br.virtus.amiot.utils

import android.content.Context
import android.net.Uri

// The names the home, billing and settings screens call for AccountUtils and the sound list.

fun Context.getAccountEmail(): String = AccountUtils.getAccountEmail(this)

/**
 * This function and the extension above both compile to a static method that takes one Context, so
 * this one needs another JVM name.
 */
@JvmName("getAccountEmailOf")
fun getAccountEmail(context: Context): String = AccountUtils.getAccountEmail(context)

fun getLogoImage(context: Context, email: String?): ByteArray? = AccountUtils.getLogoImage(context, email)

fun Context.isSubscriptionDialogHidden(): Boolean = AccountUtils.isSubscriptionDialogHidden(this)

fun setDoNotDisplaySubscriptionDialog(context: Context, doNotDisplay: Boolean) =
    AccountUtils.setDoNotDisplaySubscriptionDialog(context, doNotDisplay)

fun saveLastTabDefault(context: Context) = AccountUtils.saveLastActiveTab(context)

fun getAppSounds(context: Context): LinkedHashMap<String, Uri> = NotificationSoundUtil.getAppSounds(context)
