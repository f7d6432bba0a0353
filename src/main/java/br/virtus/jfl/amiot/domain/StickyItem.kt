/*
 * Contract for list items that carry a notification date and report their kind through one of the
 * ItemTypesConstants codes.
 */
package br.virtus.jfl.amiot.domain

import java.util.Date

interface StickyItem {
    val notificationDate: Date

    /**
     * The three codes are distinct, so a list can tell headers from normal and panic
     * notifications.
     */
    object ItemTypesConstants {
        const val HEADER_ITEM = 1
        const val NOTIFICATION_ITEM = 2
        const val PANIC_NOTIFICATION_ITEM = 3
    }

    /** @return ItemTypesConstants item type constant
     */
    val type: Int
}
