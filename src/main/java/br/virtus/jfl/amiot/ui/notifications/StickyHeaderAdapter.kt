/*
 * Defines what the sticky-header decoration asks of its adapter: each item's header position, the
 * header layout, binding and stickiness.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.view.View

import androidx.annotation.LayoutRes

interface StickyHeaderAdapter {

    fun getHeaderPosition(itemPosition: Int): Int

    @LayoutRes
    fun getHeaderLayout(headerPosition: Int): Int

    fun bindHeader(headerPosition: Int, header: View);

    fun isSticky(itemPosition: Int): Boolean
}
