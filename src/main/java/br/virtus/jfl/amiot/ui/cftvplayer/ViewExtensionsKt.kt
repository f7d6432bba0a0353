/*
 * Returns the parent if it is a View, or null otherwise.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View

fun View.getParentView() = this.parent as? View
