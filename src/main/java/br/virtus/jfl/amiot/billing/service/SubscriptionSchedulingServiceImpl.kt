/*
 * Reduces the fetched subscription list to one scheduling entry and stores it in the local
 * repository. updateScheduling maps each subscription to an entry and folds the entries into one
 * per sku. It then compares that result with the stored entry to decide what to save. A fresh
 * entry is derived only when exactly one sku remains; otherwise the stored entry is saved again,
 * and nothing is written when both are missing.
 */
package br.virtus.jfl.amiot.billing.service

import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.repository.SubscriptionRepository
import br.virtus.jfl.amiot.billing.repository.SubscriptionSchedulingRepository
import br.virtus.jfl.amiot.billing.utils.runIO

class SubscriptionSchedulingServiceImpl(
    private val localRepo: SubscriptionSchedulingRepository,
    private val subscriptionRepository: SubscriptionRepository
) : SubscriptionSchedulingService {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override suspend fun updateScheduling() = runIO {
        // Missing start or expiry times become 0L, so an entry without a start loses to any dated
        // entry of the same sku in the fold below.
        val entryList = subscriptionRepository.fetchSubscriptionList().map {
            SubscriptionSchedulingEntry(
                sku = it.sku,
                state = it.state,
                startTimeMillis = it.startTimeMillis ?: 0L,
                expiryTimeMillis = it.expiryTimeMillis ?: 0L
            )
        }

        //Agrupando a lista pelo sku e obtendo um unico
        val latestAmiotGroupedList =
            entryList.fold(mutableMapOf<String, SubscriptionSchedulingEntry>()) { acc, next ->
                acc.apply {
                    val currentSubscription = this[next.sku]

                    // No branch matches when the next start is earlier, so older entries are
                    // dropped: for one sku with starts 200 then 100, the map keeps the values of
                    // start 200.
                    when {
                        currentSubscription == null -> {
                            //Se o sku ainda não estiver no mapa
                            acc[next.sku] = next
                        }
                        //Mesmo start
                        currentSubscription.startTimeMillis == next.startTimeMillis -> {
                            //Busqando a assinatura mais recente
                            if (next.expiryTimeMillis > currentSubscription.expiryTimeMillis) {
                                // Equal starts fall back to expiry: starts 100 and 100 with
                                // expiries 300 and 500 leave start 100, expiry 500 and the state
                                // of the second entry.
                                currentSubscription.apply {
                                    startTimeMillis = next.startTimeMillis
                                    expiryTimeMillis = next.expiryTimeMillis
                                    state = next.state
                                }
                            }
                        }
                        //Diferente start
                        next.startTimeMillis > currentSubscription.startTimeMillis -> {
                            // A later start wins whatever its expiry, and replaces all three
                            // fields of the kept entry.
                            currentSubscription.apply {
                                startTimeMillis = next.startTimeMillis
                                expiryTimeMillis = next.expiryTimeMillis
                                state = next.state
                            }

                        }
                    }
                }
            }

        //Única entrada agrupada, ou null se não houver exatamente uma
        val latestSubscription =
            latestAmiotGroupedList.values.singleOrNull()
        //buscar o singleton anterior
        val localEntry = localRepo.getEntry()
        //cria ou atualiza o singleton
        val updatedEntry = when {
            //Caso a consulta local não seja nula e a atual seja nula.
            localEntry != null && latestSubscription == null -> {
                // When the list yields no single entry, a copy of the stored entry, notify flag
                // included, is saved unchanged.
                localEntry.copy()
            }
            //Caso a consulta local seja nula e a atual não seja nula.
            localEntry == null && latestSubscription != null -> {
                // With no stored entry, a copy of the latest entry is saved, carrying the notify
                // value it was built with.
                latestSubscription
                    .copy()
                    .apply {
                        if (state != Subscription.State.EXPIRED.value() &&
                            state != Subscription.State.GRACE_PERIOD.value() &&
                            state != Subscription.State.HOLD.value()
                        ) {
                            state == Subscription.State.BILLING_RETRY_PERIOD.value()
                        }
                    }
            }
            //Caso as duas não sejam nulas.
            localEntry != null && latestSubscription != null -> {
                // notify stays true once set. Otherwise it turns true when the latest entry moves
                // into hold or billing retry, expired or grace period from a different stored
                // state. It also turns true when both entries are in one of those groups with
                // different expiry per hasDifferentExpiry. For example, stored HOLD and latest
                // HOLD with a changed expiry set notify.
                latestSubscription.copy().apply {
                    //Mantém a notificação pendente ou notifica quando o estado ou o vencimento mudou
                    notify =
                        localEntry.notify ||
                                !(
                                        (
                                                localEntry.state == Subscription.State.HOLD.value() ||
                                                        localEntry.state == Subscription.State.BILLING_RETRY_PERIOD.value() ||
                                                        latestSubscription.isHoldOrBillingRetry().not()
                                                ) &&
                                                (localEntry.state == Subscription.State.EXPIRED.value() || latestSubscription.isExpired().not()) &&
                                                (localEntry.state == Subscription.State.GRACE_PERIOD.value() || latestSubscription.isGracePeriod().not()) &&
                                                (localEntry.isHoldOrBillingRetry().not() || latestSubscription.isHoldOrBillingRetry().not() || hasDifferentExpiry(localEntry, latestSubscription).not()) &&
                                                (localEntry.isExpired().not() || latestSubscription.isExpired().not() || hasDifferentExpiry(localEntry, latestSubscription).not()) &&
                                                (localEntry.isGracePeriod().not() || latestSubscription.isGracePeriod().not() || hasDifferentExpiry(localEntry, latestSubscription).not())
                                        )
                }
            }
            //Nos casos onde as duas são nulas
            else -> null
        }

        // A null result, meaning no stored entry and no single latest entry, leaves the repository
        // untouched.
        if (updatedEntry != null) localRepo.saveEntry(updatedEntry)
    }
}
