/*
 * Supplies the host activity lazily, resolving it only when invoked.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

fun Fragment.activityProvider(): () -> FragmentActivity = { requireActivity() }
