/*
 * Runs one deferred action chosen by an integer opcode against an untyped target, so one Runnable
 * class can serve many small posted callbacks. run casts target to the type each opcode expects,
 * so pairing a target with the wrong opcode fails with a ClassCastException when run, not at
 * construction. Most branches make a single call on the target or dismiss a dialog. The largest
 * branch, opcode 4, compares each node of a Compose view's current semantics tree with a stored
 * snapshot, sends accessibility events for what changed, and then rebuilds the snapshots for the
 * next run.
 */
package androidx.activity

import android.content.Context
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.a1_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.platform.AndroidComposeViewAccessibilityDelegateCompat
import androidx.compose.ui.platform.c1_2
import androidx.compose.ui.platform.d1_2
import androidx.compose.ui.platform.u_2
import androidx.compose.ui.semantics.SemanticsConfigurationKt
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.q_2

import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ReconnectDeviceFragment
import br.virtus.jfl.amiot.billing.ui.CompanyAssociationListFragment
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.domain.FireDevice
import br.virtus.jfl.amiot.domain.FireDeviceStatus
import br.virtus.jfl.amiot.ui.dialogs.PasswordDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialogFragment
import br.virtus.jfl.amiot.ui.googlevoice.HomeDeviceListFragment
import br.virtus.jfl.amiot.ui.tabfragment.alarm.TabAlarmFragment
import br.virtus.jfl.amiot.ui.tabfragment.partition.TabPartitionFragment
import br.virtus.jfl.amiot.ui.tabfragment.usersmanagement.SoltaVoUsersFragment
import br.virtus.jfl.amiot.ui.tabfragmentinner.TabInnerCollectionViewModel
import br.virtus.jfl.amiot.ui.tabfragmentinner.device.FireDeviceFragment

import com.journeyapps.barcodescanner.CaptureManager

import executors.ExecutorLambda

import java.util.Arrays

import navigation.FragmentNavigation

import okhttp3.internal.connection.RealConnectionPool

import org.apache.commons.lang3.concurrent.TimedSemaphore

/**
 * Runnable that performs one of several small actions on [target], chosen by [opcode].
 */
class h_2(@JvmField val target: Any?, @JvmField val opcode: Int) : Runnable {

    /**
     * Runs the branch for opcode. Any value with no case here, 24 included, falls to the else
     * branch and is handled as a TimedSemaphore target.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                i_2.a(target as i_2)
                return
            }
            1 -> {
                (target as a1_2).b(false)
                return
            }
            2 -> {
                androidx.compose.material.ripple.i_2.a(target as androidx.compose.material.ripple.i_2)
                return
            }
            3 -> {
                val androidComposeView = target as AndroidComposeView
                // Clears t0 before dispatching the stored event n0. n0 must be non-null at this
                // point or the !! throws.
                androidComposeView.t0 = false
                val motionEvent = androidComposeView.n0!!
                // Only a stored event whose masked action is 10 goes on to dispatch. The exception
                // text treats any other action as a hover-exit event that was not cleared.
                if (motionEvent.actionMasked != 10) {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
                androidComposeView.F(motionEvent)
                return
            }
            4 -> {
                val delegate = target as AndroidComposeViewAccessibilityDelegateCompat
                val view = delegate.a
                view.a(true)
                delegate.x(view.semanticsOwner.a(), delegate.y)
                val newSemanticsNodes: Map<Int, d1_2> = delegate.h()
                val pendingScrolls = delegate.B
                // Last run's scroll scopes are copied into previousScrolls so a scrolling node can
                // reuse its old scope. pendingScrolls is then emptied and refilled during this
                // pass.
                val previousScrolls = ArrayList(pendingScrolls)
                pendingScrolls.clear()
                // Compare every node that has a previous snapshot with its new configuration
                for (id in newSemanticsNodes.keys) {
                    // Nodes with no stored snapshot are skipped here. They only get a snapshot in
                    // the refresh at the end, so they are compared from the next run onward.
                    val oldNode = delegate.x_3[id] as AndroidComposeViewAccessibilityDelegateCompat.g_2? ?: continue
                    // Every entry of the map from h() must carry a node in a, or the !! throws.
                    val node: SemanticsNode = newSemanticsNodes[id]?.a!!
                    val config = node.f
                    val oldConfig = oldNode.b
                    // changed decides whether one final event, with arguments 2048, 0 and 8, is
                    // sent for this node once all its properties have been seen.
                    var changed = false
                    for (item in config) {
                        val entry = item as Map.Entry<*, *>
                        @Suppress("UNCHECKED_CAST")
                        val key = entry.key as q_2<Any?>
                        var newScope = false
                        // For either scroll key, the node's scope is looked up by id among last
                        // run's scopes. If none exists, a new one is created and newScope is set,
                        // so the equality check below cannot skip the entry.
                        if (key == SemanticsProperties.n || key == SemanticsProperties.o) {
                            var scope = u_2.e(id, previousScrolls)
                            if (scope == null) {
                                scope = c1_2(id, pendingScrolls)
                                newScope = true
                            }
                            pendingScrolls.add(scope)
                        }
                        // A property whose value equals the old configuration's value is skipped,
                        // unless a scroll scope was just created for it.
                        if (!newScope && entry.value == SemanticsConfigurationKt.a(oldConfig, key)) {
                            continue
                        }
                        if (key == SemanticsProperties.d) {
                            val paneTitle = entry.value as String
                            // The event with argument 8 is sent only when the old configuration
                            // already had a pane title. A title that is new is announced in the
                            // refresh at the end, with argument 16.
                            if (oldConfig.d(SemanticsProperties.d)) {
                                delegate.u(id, 8, paneTitle)
                            }
                        } else if (key == SemanticsProperties.b || key == SemanticsProperties.v) {
                            // Two events go through t for the same virtual id, differing only in
                            // the fourth argument: 64 first, then 0.
                            AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 64, 8)
                            AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 0, 8)
                        } else if (key == SemanticsProperties.c) {
                            AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 64, 8)
                            AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 0, 8)
                        } else if (key == SemanticsProperties.u) {
                            val role = SemanticsConfigurationKt.a(node.g(), SemanticsProperties.p)
                            // A role whose a equals 4 takes its own path. There, a true value of u
                            // builds a full event with the merged description and text, and any
                            // other value sends only the 0 event.
                            if (role != null && role.a == 4) {
                                if (SemanticsConfigurationKt.a(node.g(), SemanticsProperties.u) == true) {
                                    val event: AccessibilityEvent = delegate.d(delegate.q(id), 4)
                                    // A second SemanticsNode over the same node.a, built with the
                                    // flag true, supplies the description and text lists for the
                                    // event.
                                    val mergedNode = SemanticsNode(node.a, true)
                                    val descriptions = SemanticsConfigurationKt.a(mergedNode.g(), SemanticsProperties.a)
                                    val contentDescription = if (descriptions != null) app.text.AccessibilityText.join(descriptions) else null
                                    val texts = SemanticsConfigurationKt.a(mergedNode.g(), SemanticsProperties.r)
                                    val text = if (texts != null) app.text.AccessibilityText.join(texts) else null
                                    if (contentDescription != null) {
                                        event.contentDescription = contentDescription
                                    }
                                    if (text != null) {
                                        event.text.add(text)
                                    }
                                    delegate.r(event)
                                } else {
                                    AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 0, 8)
                                }
                            } else {
                                AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 64, 8)
                                AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 0, 8)
                            }
                        } else if (key == SemanticsProperties.a) {
                            val virtualId = delegate.q(id)
                            @Suppress("UNCHECKED_CAST")
                            delegate.s(virtualId, 2048, 4, entry.value as List<String>)
                        } else if (key == SemanticsProperties.s) {
                            // u_2.h(node) gates the text-diff path. Other nodes get a single event
                            // through t, with 2 as the fourth argument.
                            if (u_2.h(node)) {
                                // A missing text on either side counts as empty, so the diff still
                                // runs when text first appears or is cleared.
                                val oldText: CharSequence = AndroidComposeViewAccessibilityDelegateCompat.j(oldConfig) ?: ""
                                val newText: CharSequence = AndroidComposeViewAccessibilityDelegateCompat.j(config) ?: ""
                                val trimmedText = AndroidComposeViewAccessibilityDelegateCompat.C(newText)
                                val oldLength = oldText.length
                                val newLength = newText.length
                                val minLength = if (oldLength > newLength) newLength else oldLength
                                // Length of the common prefix and suffix of both texts
                                var prefix = 0
                                // Counts the characters that match from the start of both texts,
                                // up to the shorter length.
                                while (prefix < minLength && oldText[prefix] == newText[prefix]) {
                                    prefix++
                                }
                                var suffix = 0
                                // The suffix scan stops at minLength - prefix, so prefix and
                                // suffix never overlap. For old "cat" and new "cart", prefix is 2
                                // and suffix is 1, which gives fromIndex 2, removedCount 0 and
                                // addedCount 1.
                                while (suffix < minLength - prefix &&
                                    oldText[oldLength - 1 - suffix] == newText[newLength - 1 - suffix]
                                ) {
                                    suffix++
                                }
                                val removedCount = oldLength - suffix - prefix
                                val addedCount = newLength - suffix - prefix
                                val oldSemanticsNode = oldNode.a
                                // flagAdded and flagRemoved are true only when the old node also
                                // passes u_2.h and u_2.c flips between the old and the new node:
                                // false to true for added, true to false for removed.
                                val flagAdded = u_2.h(oldSemanticsNode) && !u_2.c(oldSemanticsNode) && u_2.c(node)
                                val flagRemoved = u_2.h(oldSemanticsNode) && u_2.c(oldSemanticsNode) && !u_2.c(node)
                                val event: AccessibilityEvent
                                // Without a flip, the event describes the edit through fromIndex,
                                // the two counts and beforeText. With a flip, e builds the event
                                // from 0, 0, newLength and the trimmed text instead.
                                if (!flagAdded && !flagRemoved) {
                                    event = delegate.d(delegate.q(id), 16)
                                    event.fromIndex = prefix
                                    event.removedCount = removedCount
                                    event.addedCount = addedCount
                                    event.beforeText = oldText
                                    event.text.add(trimmedText)
                                } else {
                                    event = delegate.e(delegate.q(id), 0, 0, newLength, trimmedText)
                                }
                                event.className = "android.widget.EditText"
                                delegate.r(event)
                                // After a flip, the same event object is sent a second time, now
                                // carrying the selection from property t as fromIndex and toIndex.
                                if (flagAdded || flagRemoved) {
                                    val range = config.e(SemanticsProperties.t).a
                                    // The start index is the high 32 bits of the packed range
                                    // value. The end index comes from q_2.a on the same value.
                                    event.fromIndex = (range shr 32).toInt()
                                    event.toIndex = androidx.compose.ui.text.q_2.a(range)
                                    delegate.r(event)
                                }
                            } else {
                                AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 2, 8)
                            }
                        } else if (key == SemanticsProperties.t) {
                            val annotatedText = AndroidComposeViewAccessibilityDelegateCompat.j(config)
                            val text = annotatedText?.b ?: ""
                            // config.e reads property t directly, so a node whose config carries
                            // this key is expected to hold a selection value.
                            val selection = config.e(SemanticsProperties.t)
                            val virtualId = delegate.q(id)
                            val range = selection.a
                            delegate.r(
                                delegate.e(
                                    virtualId, (range shr 32).toInt(), androidx.compose.ui.text.q_2.a(range),
                                    text.length, AndroidComposeViewAccessibilityDelegateCompat.C(text)
                                )
                            )
                            delegate.v(node.g)
                        } else if (key == SemanticsProperties.n || key == SemanticsProperties.o) {
                            delegate.l(node.c)
                            // The scope is always present here: it was added to pendingScrolls
                            // when this same entry was checked at the top of the loop, so the !!
                            // cannot fail.
                            val scope = u_2.e(id, pendingScrolls)!!
                            scope.f = SemanticsConfigurationKt.a(config, SemanticsProperties.n)
                            scope.g = SemanticsConfigurationKt.a(config, SemanticsProperties.o)
                            delegate.w(scope)
                        } else if (key == SemanticsProperties.k) {
                            // Only a true value sends the event with argument 8 for node.g. The
                            // event with 0 is sent whether the value is true or false.
                            if (entry.value as Boolean) {
                                delegate.r(delegate.d(delegate.q(node.g), 8))
                            }
                            AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(node.g), 2048, 0, 8)
                        } else if (key == androidx.compose.ui.semantics.i_2.p) {
                            val newActions = config.e(androidx.compose.ui.semantics.i_2.p)
                            val oldActions = SemanticsConfigurationKt.a(oldConfig, androidx.compose.ui.semantics.i_2.p)
                            if (oldActions != null) {
                                val newLabels = LinkedHashSet<Any?>()
                                for (index in 0 until newActions.size) {
                                    newLabels.add(null)
                                }
                                val oldLabels = LinkedHashSet<Any?>()
                                for (index in 0 until oldActions.size) {
                                    oldLabels.add(null)
                                }
                                changed = !(newLabels.containsAll(oldLabels) && oldLabels.containsAll(newLabels))
                            } else if (newActions.isNotEmpty()) {
                                changed = true
                            }
                        } else if (entry.value is androidx.compose.ui.semantics.a_2) {
                            val action = entry.value as androidx.compose.ui.semantics.a_2
                            val oldValue = SemanticsConfigurationKt.a(oldConfig, key)
                            val same: Boolean
                            // Two action values count as the same when they are the same object,
                            // or when both are a_2 with equal a and b either null in both or
                            // non-null in both. What b holds is not compared.
                            if (action !== oldValue) {
                                if (oldValue is androidx.compose.ui.semantics.a_2) {
                                    same = action.a == oldValue.a &&
                                        (action.b != null || oldValue.b == null) &&
                                        (action.b == null || oldValue.b != null)
                                } else {
                                    same = false
                                }
                            } else {
                                same = true
                            }
                            changed = !same
                        } else {
                            // Any other property whose value differs marks the node as changed.
                            changed = true
                        }
                    }
                    // A property that was removed also counts as a change
                    if (!changed) {
                        // Checked only if nothing has flagged a change yet. Any key in the old
                        // configuration that the new one lacks marks the node as changed.
                        for (oldItem in oldConfig) {
                            if (!node.g().d((oldItem as Map.Entry<*, *>).key as q_2<*>)) {
                                changed = true
                                break
                            }
                        }
                    }
                    if (changed) {
                        AndroidComposeViewAccessibilityDelegateCompat.t(delegate, delegate.q(id), 2048, 0, 8)
                    }
                }
                // Report panes that disappeared, then refresh the snapshots
                val removedIds = androidx.collection.c_2<Int>()
                val paneIds = delegate.s
                val snapshots = delegate.x_3
                // Each tracked pane whose node is gone, or no longer has a title, gets an event
                // with argument 32. The event carries the title read from the old snapshot, or
                // null when there was no snapshot.
                for (paneId in paneIds) {
                    val id = paneId as Int
                    val current = (delegate.h()[id] as d1_2?)?.a
                    if (current != null && current.g().d(SemanticsProperties.d)) {
                        continue
                    }
                    removedIds.add(id)
                    val snapshot = snapshots[id] as AndroidComposeViewAccessibilityDelegateCompat.g_2?
                    val paneTitle = snapshot?.b?.let { SemanticsConfigurationKt.a(it, SemanticsProperties.d) }
                    delegate.u(id, 32, paneTitle)
                }
                // Ids are removed after the loop, so paneIds is never changed while it is being
                // iterated.
                for (index in 0 until removedIds.d) {
                    paneIds.remove(removedIds.c[index])
                }
                // Snapshots are rebuilt from scratch, so nodes that left the tree lose theirs. A
                // node with a title is announced with argument 16 only when paneIds.add returns
                // true, which happens the first time its id is added.
                snapshots.clear()
                for (entry in delegate.h().entries) {
                    val config = entry.value.a.g()
                    if (config.d(SemanticsProperties.d) && paneIds.add(entry.key)) {
                        delegate.u(entry.key, 16, entry.value.a.f.e(SemanticsProperties.d))
                    }
                    snapshots[entry.key] = AndroidComposeViewAccessibilityDelegateCompat.g_2(entry.value.a, delegate.h())
                }
                // The root snapshot y is refreshed after all node snapshots, and z is reset to
                // false.
                delegate.y = AndroidComposeViewAccessibilityDelegateCompat.g_2(view.semanticsOwner.a(), delegate.h())
                delegate.z = false
                return
            }
            6 -> {
                (target as androidx.emoji2.text.m.b_2).c()
                return
            }
            7 -> {
                androidx.profileinstaller.ProfileInstaller.b(target as Context, ExecutorLambda(4), androidx.profileinstaller.ProfileInstaller.a, false)
                return
            }
            8 -> {
                val tracker = target as androidx.room.h_2
                // The lock on the tracker is taken first, then the lock on its h object. f is
                // reset, every flag in h.b is set to false and h.d is set, all while both locks
                // are held.
                synchronized(tracker) {
                    tracker.f = false
                    val observedTables = tracker.h
                    synchronized(observedTables) {
                        Arrays.fill(observedTables.b, false)
                        observedTables.d = true
                    }
                }
                return
            }
            9 -> {
                // Checks the target type and then always fails
                target as androidx.room.j_2
                throw NullPointerException()
            }
            10 -> {
                BaseFragment.runOnUpdatingProgramming(target as BaseFragment)
                return
            }
            11 -> {
                val activity = target as MainActivity
                Toast.makeText(
                    activity.applicationContext,
                    activity.resources.getString(R.string.notification_enable), 1
                ).show()
                return
            }
            12 -> {
                FragmentNavigation.controllerOf(target as ReconnectDeviceFragment).navigateBack()
                return
            }
            13 -> {
                val fragment = target as CompanyAssociationListFragment
                try {
                    // The dialog is looked up by the tag "waiting_fragment" only while the field
                    // is null, and the result is cached in waitDialog. If no fragment matches, the
                    // field stays null and the dismiss is skipped.
                    if (fragment.waitDialog == null) {
                        fragment.waitDialog = fragment.requireActivity().supportFragmentManager
                            .findFragmentByTag("waiting_fragment") as WaitDialog?
                    }
                    fragment.waitDialog?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    // Any exception, such as requireActivity on a fragment that is not attached,
                    // is logged and swallowed.
                    Log.e("CompanyAssociationListFragment", "hideLoading: ${e.message}")
                }
                return
            }
            14 -> {
                (target as WaitDialog).dismiss()
                return
            }
            15 -> {
                val dialog = target as WaitDialogFragment
                try {
                    // dismissAllowingStateLoss does not fail when the fragment state is already
                    // saved. Any other exception is logged, not rethrown.
                    dialog.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    e.grabStackTrace()
                    Log.e("CustomWaitDialogFragment", e.toString() + ".printStackTrace()")
                }
                return
            }
            16 -> {
                val dialog = target as PasswordDialog
                try {
                    // Shows the keyboard for passwordField and clears a previously shown error
                    // once. Any failure, including a null passwordField at the !!, is caught and
                    // logged.
                    val systemService = dialog.requireActivity().getSystemService("input_method")
                    (systemService as InputMethodManager).showSoftInput(dialog.passwordField, 0)
                    if (dialog.errorShown) {
                        dialog.errorShown = false
                        val field: TextView = dialog.passwordField!!
                        field.error = null
                    }
                } catch (e: Exception) {
                    Log.e("dialog_password_station", "run: ", e)
                }
                return
            }
            17 -> {
                val fragment = target as HomeDeviceListFragment
                try {
                    // Same cached lookup by "waiting_fragment" as the company list branch. A null
                    // result skips the dismiss, and any exception is logged.
                    if (fragment.waitDialog == null) {
                        fragment.waitDialog = fragment.requireActivity().supportFragmentManager
                            .findFragmentByTag("waiting_fragment") as WaitDialog?
                    }
                    fragment.waitDialog?.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("HomeDevice", "hideLoading: ${e.message}")
                }
                return
            }
            18 -> {
                val fragment = target as TabAlarmFragment
                // The view model refreshes only when its shouldRefresh flag is set.
                if (fragment.getViewModel().shouldRefresh) {
                    fragment.getViewModel().refresh()
                }
                return
            }
            19 -> {
                (target as TabPartitionFragment).adapter?.notifyDataSetChanged()
                return
            }
            20 -> {
                val fragment = target as SoltaVoUsersFragment
                // soltaVo must be set here or the !! throws. A new ArrayList copy of the users is
                // passed to updateUsers.
                val station = fragment.soltaVo!!
                fragment.updateUsers(ArrayList(station.users))
                return
            }
            21 -> {
                val fragment = target as FireDeviceFragment
                fragment.refreshList()
                val adapter = fragment.adapter
                // Go home once no device is left unregistered
                val navigateHome = adapter != null &&
                    adapter.devices.none { (it as FireDevice).status == FireDeviceStatus.NOT_REGISTERED }
                if (navigateHome) {
                    Log.d("DeviceFragment", "navigateToHomeFragment")
                    (fragment.viewModelDelegate.value as TabInnerCollectionViewModel).navigateToHomeFragment()
                }
                return
            }
            22 -> {
                CaptureManager.a(target as CaptureManager)
                return
            }
            23 -> {
                RealConnectionPool.a(target as RealConnectionPool)
                return
            }
            else -> {
                // Reached for 24 and for any other opcode with no case above.
                TimedSemaphore.a(target as TimedSemaphore)
                return
            }
        }
    }
}
