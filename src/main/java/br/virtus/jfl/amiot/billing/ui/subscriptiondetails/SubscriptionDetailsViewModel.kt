/*
 * Holds the subscription screen's state for a fragment to observe. fetchSubscriptions runs the
 * scheduling update and, on success, reloads the stored subscriptions; that reload fills the
 * access flags, the selected subscription and the inactive list, and the update's own result
 * reaches fetchResult after a delay. fetchActivePurchases is independent: each call returns a new
 * LiveData that emits whether any active purchase exists.
 */
package br.virtus.jfl.amiot.billing.ui.subscriptiondetails

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.hasActiveAccess
import br.virtus.jfl.amiot.billing.model.subscription.isInGracePeriod
import br.virtus.jfl.amiot.billing.usecase.FetchActivePurchasesUseCase
import br.virtus.jfl.amiot.billing.usecase.GetSubscriptionsUseCase
import br.virtus.jfl.amiot.billing.usecase.UpdateSchedulingWithLastSubscriptionsUseCase
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.data.extensions.grabStackTrace
import br.virtus.jfl.amiot.domain.BaseServiceException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SubscriptionDetailsViewModel (private val getSubscriptionsUseCase: GetSubscriptionsUseCase,
                                    private val fetchActivePurchasesUseCase: FetchActivePurchasesUseCase,
                                    private val updateSchedulingUseCase: UpdateSchedulingWithLastSubscriptionsUseCase)
    : ViewModel() {

    private val mutableSubscriptions = MutableLiveData<List<Subscription>>()
    val subscriptions: LiveData<List<Subscription>>
        get() = mutableSubscriptions

    private val mutableSelectedSubscription = MutableLiveData<Subscription>()
    val selectedSubscription: LiveData<Subscription>
        get() = mutableSelectedSubscription

    private val mutableFetchResult = MutableLiveData<FResult<Boolean>>()

    val fetchResult: LiveData<FResult<Boolean>>
        get() = mutableFetchResult

    val hasActiveSubscription = MutableLiveData<Boolean>()

    val isCancelled = MutableLiveData<Boolean>()

    val isRenewable = MutableLiveData<Boolean>()

    val hasInactiveSubscriptions = MutableLiveData<Boolean>()

    fun fetchSubscriptions() {
        viewModelScope.launch {
            try {
                val result = updateSchedulingUseCase.perform()
                if (result.isSuccess) {
                    // This launches its own coroutine and returns at once, so its LiveData updates
                    // are not awaited before fetchResult is set.
                    fetchLocalSubscriptions()
                }
                delay(800)
                // A failed update also lands here, with the local subscriptions left untouched.
                mutableFetchResult.value = result
            } catch (ex: BaseServiceException) {
                mutableFetchResult.value = FResult.Failure(ex)
            }
        }
    }

    fun fetchActivePurchases(): LiveData<FResult<Boolean>> = liveData {
        delay(500)
        val result = fetchActivePurchasesUseCase.perform()
        if (result.isSuccess) {
            // A null or empty list gives Success(false); for example, two purchases give
            // Success(true).
            val isEmpty = result.success.isNullOrEmpty()
            emit(FResult.Success(!isEmpty))
        } else {
            emit(FResult.Failure(result.failure!!))
        }
    }

    private fun fetchLocalSubscriptions() {
        viewModelScope.launch {
            getSubscriptionsUseCase.perform().fold(
                onSuccess = { subscriptionList ->
                    if (subscriptionList.isNotEmpty()) {
                        // Only the first subscription with active access is used; any later active
                        // ones are ignored.
                        subscriptionList.firstOrNull { sub ->
                            sub.hasActiveAccess()
                        }?.let { subscription ->
                            hasActiveSubscription.value = true
                            // The state string is compared with the CANCELLED status value.
                            isCancelled.value = subscription.state == Subscription.State.CANCELLED.status
                            isRenewable.postValue(subscription.isInGracePeriod())
                            mutableSelectedSubscription.postValue(subscription)
                        } ?: run {
                            hasActiveSubscription.value = false
                            isCancelled.value = false
                            isRenewable.postValue(false)
                        }
                    }
                    val inactiveSubscriptions = subscriptionList
                        .filterNot { it.hasActiveAccess() }
                    hasInactiveSubscriptions.value = inactiveSubscriptions.isNotEmpty()
                    mutableSubscriptions.postValue(inactiveSubscriptions)
                },
                onFailure = {
                    Log.d("SubscriptionDetailsViewModel", "fetchLocalSubscriptions: ${it.grabStackTrace()}")
                }
            )
        }
    }

}
