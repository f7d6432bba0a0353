/*
 * Sorts sticky items newest notificationDate first by swapping compareValues' arguments; null
 * dates sort last.
 */
package br.virtus.jfl.amiot.ui.notifications

import br.virtus.jfl.amiot.domain.StickyItem

class StickyItemDateComparator : Comparator<StickyItem> {

    override fun compare(stickyItem1: StickyItem, stickyItem2: StickyItem): Int {
        return compareValues(stickyItem2.notificationDate, stickyItem1.notificationDate)
    }

}
