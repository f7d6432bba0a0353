/*
 * Loads the user's subscriptions, the sku list and the sku details through use cases, and turns
 * the latest-expiring subscription into a purchase view state. Each fetch runs its use case inside
 * a liveData block on the IO context and emits the raw Result to whoever observes it. The use
 * case's output is also published to the public MutableLiveData fields through the separate
 * main-thread scope. fetchSkusDetails reads skus.value, so it only sees a list once a fetchSkus
 * assignment has already run on the main thread; before that it passes null or an older list. The
 * derived state is also written to applicationDataProvider and stateService.
 */
package br.virtus.jfl.amiot.billing.ui

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import br.virtus.jfl.amiot.billing.datasource.remote.model.Sku
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.isNotYetExpired
import br.virtus.jfl.amiot.billing.repository.StateService
import br.virtus.jfl.amiot.billing.usecase.FetchEntireSkuDetailsUseCase
import br.virtus.jfl.amiot.billing.usecase.FetchSkuUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import com.android.billingclient.api.SkuDetails
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * ViewModel that holds the business logic of the subscription history screen.
 * A ViewModel note -> they must never reference a View, Lifecycle, or any class that may hold a
 * reference to the activity context.
 */
class SubscriptionHistoryViewModel(
        private val getSubscriptionsUseCase: GetSubscriptionsUseCase,
        val applicationDataProvider: ApplicationDataProvider,
        private val fetchSkuDetailsUseCase: FetchEntireSkuDetailsUseCase,
        private val fetchSkuUseCase: FetchSkuUseCase,
        private val stateService: StateService) : ViewModel() {

    /**
     * Adding Dispatchers.IO to viewModelScope's context makes the liveData blocks run their
     * blocking use case calls off the main thread, while keeping the Job from viewModelScope's
     * context.
     */
    private val scopeContext: CoroutineContext = viewModelScope.coroutineContext + Dispatchers.IO
    // LiveData values are set from this scope, so it runs on the main thread
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    /**
     * The subscriptions feed, filled from [GetSubscriptionsUseCase], latest expiry first.
     */
    val subscriptions = MutableLiveData<List<Subscription>>()

    /**
     * The sku feed obtained from [FetchSkuUseCase].
     */
    val skus = MutableLiveData<List<Sku>>()
    /**
     * The sku DETAILS feed obtained from [FetchEntireSkuDetailsUseCase].
     */
    val skusDetails = MutableLiveData<List<SkuDetails>>()

    /**
     * The subscription with the latest expiry time.
     */
    private val currentSubscription = MutableLiveData<Subscription?>(null)
    /**
     * Read-only view of [currentSubscription].
     */
    val currentSubscriptionFeed = currentSubscription as LiveData<Subscription?>

    /**
     * Holds one CurrentPurchaseViewState and is written only by updateCurrentPurchaseViewState. It
     * keeps its previous value when a fetch fails or when the subscription state matches none of
     * the handled states.
     */
    private val currentPurchaseViewState = MutableLiveData<CurrentPurchaseViewState>()
    val currentPurchaseFeed = currentPurchaseViewState as LiveData<CurrentPurchaseViewState>

    /**
     * Loads the user's subscriptions through [GetSubscriptionsUseCase], publishes them and
     * updates the current purchase view state.
     */
    fun fetchUserSubscriptions() = liveData(scopeContext) {
        Log.d("SubscriptionHistoryFragment", "fetchUserSubscriptions() called")

        // perform returns a Kotlin Result, so fold picks exactly one branch and the same Result is
        // emitted afterwards.
        val result = getSubscriptionsUseCase.perform()
        // On success the list is sorted by expiry, latest first: expiries 100, 300 and 200 become
        // 300, 200, 100. Both helpers launch onto the main dispatcher in this order, so the list
        // is assigned before the view state reads it. On failure only an empty list is published
        // and the view state is left alone.
        result.fold(
            onSuccess = { subscriptions: List<Subscription> ->
                val s = subscriptions.sortedByDescending { subscription ->
                    subscription.expiryTimeMillis }
                setSubscriptions(s)
                updateCurrentPurchaseViewState()
            },
            onFailure = {
                setSubscriptions(emptyList())
            }
        )
        // Emit the result of the use case to the observers
        emit(result)
    }

    /**
     * Follows the same pattern as fetchUserSubscriptions: it publishes the skus on success or an
     * empty list on failure, then emits the Result.
     */
    fun fetchSkus() = liveData(scopeContext) {
        Log.d("SubscriptionHistoryFragment", "fetchSkus() called")
        val result = fetchSkuUseCase.perform()
        result.fold(
            onSuccess = { skus: List<Sku> ->
                setSkus(skus)
            },
            onFailure = {
                setSkus(emptyList())
            }
        )
        emit(result)
    }

    /**
     * Sends the current skus.value to the details use case, which may be null if no sku list has
     * been published yet.
     */
    fun fetchSkusDetails() = liveData(scopeContext) {
        Log.d("SubscriptionHistoryFragment", "fetchSkus() called")
        val result = fetchSkuDetailsUseCase.perform(skus.value)
        result.fold(
            onSuccess = { skusDetails: List<SkuDetails> ->
                setSkusDetails(skusDetails)
            },
            onFailure = {
                setSkusDetails(emptyList())
            }
        )
        emit(result)
    }

    /**
     * Assigning LiveData.value must happen on the main thread, so this launches on scope. The
     * caller on the IO thread returns before the new list is visible.
     */
    private fun setSubscriptions(subs: List<Subscription>) {
        scope.launch {
            subscriptions.value = subs
        }
    }

    /**
     * The qualified this is needed because the parameter shadows the skus field.
     */
    private fun setSkus(skus: List<Sku>) {
        scope.launch {
            this@SubscriptionHistoryViewModel.skus.value = skus
        }
    }

    private fun setSkusDetails(skusDetails: List<SkuDetails>) {
        scope.launch {
            this@SubscriptionHistoryViewModel.skusDetails.value = skusDetails
        }
    }

    /**
     * This is called only from inside the main-thread scope launch, so it can assign value
     * directly.
     */
    private fun setCurrentSubscription(currentSubscription: Subscription) {
        Log.d("SubscriptionHistoryFragment", "setCurrentSubscription() called with: currentSubscription = $currentSubscription")
        this.currentSubscription.value = currentSubscription
    }

    /**
     * Derives the view state from subscriptions.value on the main thread, after the pending list
     * assignment has run.
     */
    private fun updateCurrentPurchaseViewState() {
        scope.launch {
            Log.d("SubscriptionHistoryFragment", "updateCurrentPurchaseViewState() called")
            val value = subscriptions.value
            // Only a non-null, empty list maps to Empty.
            if (value != null && value.isEmpty()) {
                currentPurchaseViewState.value = CurrentPurchaseViewState.Empty
            } else {
                val items: List<Subscription> = subscriptions.value!!
                // The list is sorted again by expiry, newest first, so first() is the subscription
                // with the highest expiryTimeMillis; with expiries 300, 200 and 100 it picks 300.
                val i = items.sortedByDescending { subscription ->
                    subscription.expiryTimeMillis
                }
                val currentSubscription = i.first()
                setCurrentSubscription(currentSubscription)

                applicationDataProvider.purchaseSubscription = currentSubscription
                // The expiry is stored as its decimal millisecond string, so 1500 is stored as
                // "1500".
                stateService.setSubscriptionExpirationDate(currentSubscription.expiryTimeMillis.toString())

                // Each handled state is split into OnTime or Expired according to isNotYetExpired.
                // Onboarded is set true for ACTIVE and GRACE_PERIOD whatever the expiry, and false
                // for HOLD, BILLING_RETRY_PERIOD and EXPIRED. For CANCELLED it is true only while
                // not yet expired.
                if (currentSubscription.state == Subscription.State.ACTIVE.value()) {
                    if (currentSubscription.isNotYetExpired()) {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.ActiveOnTime
                    } else {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.ActiveExpired
                    }
                    stateService.setOnboarded(true)
                } else if (currentSubscription.state == Subscription.State.CANCELLED.value()) {
                    if (currentSubscription.isNotYetExpired()) {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.CanceledOnTime
                        stateService.setOnboarded(true)
                    } else {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.CanceledExpired
                        stateService.setOnboarded(false)
                    }
                } else if (currentSubscription.state == Subscription.State.GRACE_PERIOD.value()) {
                    if (currentSubscription.isNotYetExpired()) {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.GraceOnTime
                    } else {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.GraceExpired
                    }
                    stateService.setOnboarded(true)
                } else if (currentSubscription.state == Subscription.State.HOLD.value() || currentSubscription.state == Subscription.State.BILLING_RETRY_PERIOD.value()) {
                    if (currentSubscription.isNotYetExpired()) {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.HoldOnTime
                    } else {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.HoldExpired
                    }
                    stateService.setOnboarded(false)
                } else if (currentSubscription.state == Subscription.State.EXPIRED.value()) {
                    if (currentSubscription.isNotYetExpired()) {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.ExpiredOnTime
                    } else {
                        currentPurchaseViewState.value = CurrentPurchaseViewState.ExpiredExpired
                    }
                    stateService.setOnboarded(false)
                }
            }
        }
    }

    /**
     * Empty stands for a loaded but empty list. Every other value pairs the handled subscription
     * state with whether isNotYetExpired held for the latest subscription.
     */
    enum class CurrentPurchaseViewState {
        Empty,
        ActiveOnTime,
        ActiveExpired,
        CanceledOnTime,
        CanceledExpired,
        GraceOnTime,
        GraceExpired,
        HoldOnTime,
        HoldExpired,
        ExpiredOnTime,
        ExpiredExpired
    }

}
