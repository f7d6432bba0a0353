/*
 * Declares storage for a single subscription scheduling entry that can be saved and read back.
 */
package br.virtus.jfl.amiot.billing.repository

import br.virtus.jfl.amiot.billing.service.SubscriptionSchedulingEntry

interface SubscriptionSchedulingRepository {
    fun saveEntry(entry: SubscriptionSchedulingEntry)
    fun getEntry(): SubscriptionSchedulingEntry?
}
