/*
 * Reacts to subscription status actions from the home view model by logging, resetting the
 * purchase status to idle, and then either showing a status message or letting the fragment
 * connect. For four of the status groups it reads a per-account flag from the APP_SETTINGS
 * preferences, keyed by a fixed prefix plus the account email, and sets it to true whenever the
 * message is shown. Other actions only log, only reset, or always show their message.
 */
package br.virtus.jfl.amiot.ui.home

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.getAccountEmail
import br.virtus.amiot.utils.isSubscriptionDialogHidden

internal class SubscriptionStatusCallback(
    private val fragment: HomeFragment
) : (HomeAction) -> Unit {
    /**
     * Each branch logs the action first; the branch taken is chosen by the action object itself,
     * and the log text names the status it is treated as.
     */
    override fun invoke(action: HomeAction) {
        Log.d("HomeFragment", "subscribeToModel: getSubscriptionStatus status: $action")
        when (action) {
            // ExitAction only logs and leaves the purchase status untouched.
            ExitAction -> {
                Log.d("HomeFragment", "subscribeToModel: Unavailable")
                Log.d("HomeFragment", "Purchase Status Idle")
            }

            // CancelAction resets the status to idle but neither shows a message nor connects.
            CancelAction -> {
                Log.d("HomeFragment", "subscribeToModel: NoPurchase")
                Log.e("HomeFragment", "handle error on last pending task")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()
            }

            // HomeSingletonTwo resets the status and connects straight away, with no message and
            // no preference check.
            HomeSingletonTwo -> {
                Log.d("HomeFragment", "subscribeToModel: Active")
                Log.d("HomeFragment", "Purchase Status Active")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()
                fragment.connectToSoltaVoIfNeeded()
            }

            // Reset happens before the preference check, so the status returns to idle whether or
            // not the message is shown.
            ClearDeviceAction -> {
                Log.d("HomeFragment", "subscribeToModel: Cancelled")
                Log.d("HomeFragment", "Purchase Status Cancelled")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()

                // The message is shown unless the flag is already true and
                // isSubscriptionDialogHidden is true. Example: first time, the flag is false, so
                // the message is shown and the flag becomes true; next time, with the flag true
                // and the dialog hidden, the fragment connects instead; with the flag true but the
                // dialog not hidden, the message is shown again.
                val showMessage = fragment.getViewModel().let {
                    // The key ends with the account email, so each account keeps its own flag; the
                    // same key is rebuilt below when writing.
                    val shouldShowKey = "SHOULD_SHOW_CANCELLED_ALERT${it.getContext().getAccountEmail()}"
                    val shouldShow = it.getContext()
                        .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                        .getBoolean(shouldShowKey, false)

                    if (!shouldShow || !it.getContext().isSubscriptionDialogHidden()) {
                        it.getContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                            .edit {
                                val key = "SHOULD_SHOW_CANCELLED_ALERT${it.getContext().getAccountEmail()}"
                                putBoolean(key, true)
                            }
                        true
                    } else {
                        false
                    }
                }

                // Exactly one of the two happens: the message is shown or connectToSoltaVoIfNeeded
                // is called.
                if (showMessage) {
                    fragment.showErrorWithResource(R.string.cancelled_status_message, true)
                } else {
                    fragment.connectToSoltaVoIfNeeded()
                }
            }

            // ConnectAction follows the same show-once logic as the previous branch, with its own
            // key prefix and message.
            ConnectAction -> {
                Log.d("HomeFragment", "subscribeToModel: CancelledAndExpired")
                Log.d("HomeFragment", "Purchase Status Cancelled and Expire")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()

                // Same rule as above: show when the flag is unset or the subscription dialog is
                // not hidden, and mark the flag true when showing.
                val showMessage = fragment.getViewModel().let {
                    val shouldShowKey = "SHOULD_SHOW_CANCELLED_AND_EXPIRED_ALERT${it.getContext().getAccountEmail()}"
                    val shouldShow = it.getContext()
                        .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                        .getBoolean(shouldShowKey, false)

                    if (!shouldShow || !it.getContext().isSubscriptionDialogHidden()) {
                        it.getContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                            .edit {
                                val key = "SHOULD_SHOW_CANCELLED_AND_EXPIRED_ALERT${it.getContext().getAccountEmail()}"
                                putBoolean(key, true)
                            }
                        true
                    } else {
                        false
                    }
                }

                if (showMessage) {
                    fragment.showErrorWithResource(R.string.cancelled_and_expired_status_message, true)
                } else {
                    fragment.connectToSoltaVoIfNeeded()
                }
            }

            // DefaultAction repeats the show-once logic with the expired key prefix and message.
            DefaultAction -> {
                Log.d("HomeFragment", "subscribeToModel: Expired")
                Log.d("HomeFragment", "Purchase Status Expired")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()

                val showMessage = fragment.getViewModel().let {
                    val shouldShowKey = "SHOULD_SHOW_EXPIRED_ALERT${it.getContext().getAccountEmail()}"
                    val shouldShow = it.getContext()
                        .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                        .getBoolean(shouldShowKey, false)

                    if (!shouldShow || !it.getContext().isSubscriptionDialogHidden()) {
                        it.getContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                            .edit {
                                val key = "SHOULD_SHOW_EXPIRED_ALERT${it.getContext().getAccountEmail()}"
                                putBoolean(key, true)
                            }
                        true
                    } else {
                        false
                    }
                }

                if (showMessage) {
                    fragment.showErrorWithResource(R.string.expired_status_message, true)
                } else {
                    fragment.connectToSoltaVoIfNeeded()
                }
            }

            // RemoveAction and SyncAction share one branch and one key, so once either sets the
            // flag, the other also finds it set.
            RemoveAction, SyncAction -> {
                Log.d("HomeFragment", "subscribeToModel: $action")
                Log.d("HomeFragment", "Purchase Status On Hold")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()
                val showMessage = fragment.getViewModel().let {
                    val shouldShowKey = "SHOULD_SHOW_ON_GRACE_OR_ON_HOLD_ALERT${it.getContext().getAccountEmail()}"
                    // The same condition as the other branches, written inline: show when the flag
                    // is false or the subscription dialog is not hidden.
                    if (!it
                            .getContext()
                            .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                            .getBoolean(shouldShowKey, false) || !it.getContext().isSubscriptionDialogHidden()
                    ) {
                        // Uses an explicit editor with apply, which has the same effect as the
                        // edit blocks above.
                        val editor = it.getContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
                        editor.putBoolean("SHOULD_SHOW_ON_GRACE_OR_ON_HOLD_ALERT${it.getContext().getAccountEmail()}", true)
                        editor.apply()
                        true
                    } else {
                        false
                    }
                }
                if (showMessage) {
                    fragment.showErrorWithResource(R.string.grace_status_message, true)
                } else {
                    fragment.connectToSoltaVoIfNeeded()
                }
            }

            // RefreshAction always shows its message, passing false as the second argument,
            // without reading preferences or connecting.
            RefreshAction -> {
                Log.d("HomeFragment", "subscribeToModel: InvalidState")
                Log.d("HomeFragment", "Purchase Status Invalid State")
                fragment.getViewModel().setPurchaseSubscriptionStatusToIdle()
                fragment.showErrorWithResource(R.string.invalid_state_status_message, false)
            }

            // DeleteAction only logs; any action not listed falls to the empty else branch and is
            // ignored.
            DeleteAction -> {
                Log.d("HomeFragment", "subscribeToModel: PurchaseSubscriptionStatusIdle")
                Log.d("HomeFragment", "Purchase Status Idle")
            }

            else -> {}
        }
    }
}
