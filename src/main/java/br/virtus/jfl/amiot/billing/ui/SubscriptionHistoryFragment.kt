/*
 * Shows the user's subscriptions and drives the button that acts on the current one. On view
 * creation it observes the history view model, asks the details view model for subscriptions, and
 * fetches the SKUs and then their details. It also loads the user's subscriptions and hides the
 * loading hint when they arrive. The list is rebuilt whenever the subscriptions or SKUs change,
 * and the current purchase state picks the state text and the click listener the action button
 * gets. View references are held only between onViewCreated and onDestroyView.
 */
package br.virtus.jfl.amiot.billing.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.showLoadingRes
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.ui.SubscriptionHistoryViewModel.CurrentPurchaseViewState
import br.virtus.jfl.amiot.billing.ui.adapter.SubscriptionHistoryAdapter
import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsViewModel
import com.android.billingclient.api.SkuDetails
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel as koinViewModel

/**
 * Subscription history: the user's subscriptions with their plans, and the purchase, reactivation
 * or plan change that the current subscription's state allows.
 */
class SubscriptionHistoryFragment : Fragment() {

    /**
     * Scoped to the activity, so it is shared with the activity's other fragments; it is typed as
     * Lazy, so callers read it through value.
     */
    val viewModel: Lazy<BillingServiceViewModel> = sharedViewModel()
    private val historyViewModel: SubscriptionHistoryViewModel by koinViewModel()
    /**
     * Injected as a plain dependency, not as a view model scoped to this fragment.
     */
    private val detailsViewModel: SubscriptionDetailsViewModel by inject()

    private var skuDetails: List<SkuDetails> = emptyList()
    private var recycler: RecyclerView? = null
    private var stateText: TextView? = null
    private var buyButton: Button? = null
    private var actionButton: Button? = null

    fun getSubscriptionViewModel(): SubscriptionDetailsViewModel = detailsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_subscription_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler = view.findViewById<RecyclerView>(R.id.rv_subscription_history).apply {
            layoutManager = LinearLayoutManager(context)
        }
        stateText = view.findViewById(R.id.tv_subscription_state)
        buyButton = view.findViewById<Button>(R.id.bt_buy_subscription).apply {
            setOnClickListener(ViewClickDispatcher(this@SubscriptionHistoryFragment, 13))
        }
        actionButton = view.findViewById(R.id.bt_subscription_action)

        // Both feeds rebuild the list, since the adapter needs the subscriptions and the SKUs
        // together.
        historyViewModel.subscriptions.observe(viewLifecycleOwner) { updateList() }
        historyViewModel.skus.observe(viewLifecycleOwner) { updateList() }
        historyViewModel.currentPurchaseFeed.observe(viewLifecycleOwner) { onCurrentPurchase(it) }

        // The hint stays until fetchUserSubscriptions emits.
        showLoadingRes(R.string.hint_please_wait)
        detailsViewModel.fetchSubscriptions()
        // SKU details are requested only after the SKUs arrive, and their result goes to
        // FetchSkuDetailsObserver.
        historyViewModel.fetchSkus().observe(viewLifecycleOwner) {
            historyViewModel.fetchSkusDetails().observe(viewLifecycleOwner, FetchSkuDetailsObserver(this))
        }
        historyViewModel.fetchUserSubscriptions().observe(viewLifecycleOwner, Observer { hideLoading() })
    }

    /**
     * The fragment outlives its view, so the views are dropped here and every later use goes
     * through a null check.
     */
    override fun onDestroyView() {
        recycler = null
        stateText = null
        buyButton = null
        actionButton = null
        super.onDestroyView()
    }

    fun onFetchSkuSuccess(details: List<SkuDetails>?) {
        // A null result is kept as an empty list.
        skuDetails = details.orEmpty()
    }

    fun onFetchSkuFailure(error: Throwable) {
        Log.e("SubscriptionHistoryFragment", "fetch sku details: ", error)
        skuDetails = emptyList()
    }

    /**
     * Opens the store's subscription page for the given plan, where the user buys or reactivates it.
     */
    fun purchaseSubscription(sku: String?, packageName: String?) {
        // Without a package name, the app's own package is used.
        val pkg = packageName ?: requireContext().packageName
        try {
            // Opens the store's subscriptions page for that SKU and package; when no app can
            // handle the link, the error is only logged.
            startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=$pkg")))
        } catch (e: ActivityNotFoundException) {
            Log.e("SubscriptionHistoryFragment", "purchaseSubscription: ", e)
        }
    }

    private fun updateList() {
        // Nothing is shown until the subscriptions load; if the SKUs are still missing, the
        // adapter gets an empty list.
        val subscriptions = historyViewModel.subscriptions.value ?: return
        recycler?.adapter = SubscriptionHistoryAdapter(subscriptions, historyViewModel.skus.value.orEmpty(), requireContext())
    }

    private fun onCurrentPurchase(state: CurrentPurchaseViewState) {
        val subscription: Subscription? = historyViewModel.currentSubscriptionFeed.value
        // The state's ordinal indexes subscription_history_states, so that array must follow the
        // enum's order.
        stateText?.text = resources.getStringArray(R.array.subscription_history_states)[state.ordinal]
        // Buying a new subscription is offered only when there is no current purchase.
        buyButton?.visibility = if (state == CurrentPurchaseViewState.Empty) View.VISIBLE else View.GONE
        val action = actionButton ?: return
        // Without a subscription, the action button has nothing to act on.
        if (subscription == null || state == CurrentPurchaseViewState.Empty) {
            action.visibility = View.GONE
            return
        }
        action.visibility = View.VISIBLE
        // Active and grace states offer a plan change, and a cancellation still on time offers
        // reactivation through the change listener. Hold states offer buying, and every other
        // state offers reactivation through the purchase listener.
        when (state) {
            CurrentPurchaseViewState.ActiveOnTime, CurrentPurchaseViewState.ActiveExpired,
            CurrentPurchaseViewState.GraceOnTime, CurrentPurchaseViewState.GraceExpired -> {
                action.setText(R.string.subscription_history_change_plan)
                action.setOnClickListener(SubscriptionChangeClickListener(subscription, this, 1))
            }
            CurrentPurchaseViewState.CanceledOnTime -> {
                action.setText(R.string.subscription_history_reactivate)
                action.setOnClickListener(SubscriptionChangeClickListener(subscription, this, 0))
            }
            CurrentPurchaseViewState.HoldOnTime, CurrentPurchaseViewState.HoldExpired -> {
                action.setText(R.string.subscription_history_buy)
                action.setOnClickListener(SubscriptionPurchaseClickListener(subscription, this, 0))
            }
            else -> {
                action.setText(R.string.subscription_history_reactivate)
                action.setOnClickListener(SubscriptionPurchaseClickListener(subscription, this, 1))
            }
        }
    }
}
