/*
 * Shows a list of subscription products and drives one purchase through a per-screen view model
 * and a view model shared with the activity. When the view is created, it installs a
 * purchase-change listener on the billing provider. It then verifies pending purchases and, after
 * the last one, fetches SKU details into the list. Confirm asks the shared view model to check
 * active purchases, and its status stream decides whether to sync subscriptions and launch billing
 * or show a retry dialog. Purchases reported by the listener are registered one by one, and
 * success or failure popups end by navigating to settings.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.PurchaseChangeListener
import br.virtus.jfl.amiot.billing.ui.adapter.SkuDetailsAdapter
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.FragmentLoadingUtils
import br.virtus.amiot.utils.observeWithOwner
import br.virtus.amiot.utils.popup
import br.virtus.amiot.utils.showConfirmDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import databinding.BillingServiceBuySubscriptionFragmentBinding
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceBuySubscriptionFragment : Fragment() {

    companion object {
        const val TAG = "BillingServiceBuySubscriptionFragment"
    }

    /**
     * Resolved lazily through Koin. billingViewModel is scoped to the activity, so its status is
     * shared with other fragments of that activity.
     */
    private val model: BillingServiceStepEightViewModel by inject()
    val billingViewModel: BillingServiceViewModel by sharedViewModel(
        owner = { requireActivity() }
    )

    /**
     * Set in onCreateView and cleared in onDestroy. Every access uses !!, so touching it outside
     * that window throws.
     */
    private var binding: BillingServiceBuySubscriptionFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates without attaching to the container and binds the same root, so the returned
        // view is the binding's root.
        val b = BillingServiceBuySubscriptionFragmentBinding.bind(inflater.inflate(R.layout.billing_service_buy_subscription_fragment, container, false))
        binding = b
        return b.root
    }

    /**
     * Dropping the binding here lets the fragment stop referencing its views once it is finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Confirm checks the account's active purchases; the billing flow itself is launched
        // only from the MakePurchase status below.
        binding!!.btConfirm.setOnClickListener {
            FragmentLoadingUtils.showLoading(this, R.string.hint_please_wait)
            billingViewModel.checkActivitePurchases()
        }
        // The listener is replaced each time a view is created, so callbacks go to the current
        // binding. An empty success list only clears the loading indicator. A failure hides
        // loading and lets showErrorDialog decide whether to speak.
        getStepEightViewModel().billingProvider.purchaseChangeListener = object : PurchaseChangeListener {
            override fun onPurchaseChange(values: FResult<List<Purchase>>) {
                values.fold(
                    onSuccess = {
                        if (it.size > 1) {
                            Log.e(TAG, "More than one purchase received")
                        }
                        if (it.isEmpty()) {
                            FragmentLoadingUtils.hideLoading(this@BillingServiceBuySubscriptionFragment)
                        } else {
                            // Each purchase is still registered when more than one arrives.
                            // Posting to the root queues registration on the view's message queue
                            // instead of running it inside the provider callback.
                            it.forEach { item ->
                                binding!!.root.post { registerPurchase(item) }
                            }
                        }
                    },
                    onFailure = {
                        FragmentLoadingUtils.hideLoading(this@BillingServiceBuySubscriptionFragment)
                        showErrorDialog(it)
                    }
                )
            }
        }
        // Runs before status is observed. It shows the loading indicator, which later status
        // handlers or error paths hide.
        checkPendingPurchases()
        billingViewModel.status.observe(viewLifecycleOwner) { status ->
            Log.d("BillingServiceStepEightFragment", "subscribeToModel() called with: status = $status")
            when (status) {
                MakePurchase -> {
                    Log.d("BillingServiceStepEightFragment", "subscribeToModel(): status is MakePurchase")

                    // Subscriptions are synced first so isPremium reflects the account's current
                    // state. The billing flow launches only for non-premium users. Otherwise the
                    // popup's close action sends the user to settings. The cast assumes every
                    // failure here is a BaseServiceException.
                    getStepEightViewModel().syncSubscriptions().observeWithOwner(viewLifecycleOwner) { result ->
                        result.fold(
                            onSuccess = {
                                if (!getStepEightViewModel().stateService.isPremium()) {
                                    getStepEightViewModel().launchBillingFlow2(requireActivity())
                                } else {
                                    FragmentLoadingUtils.hideLoading(this)
                                    requireContext().popup(R.string.msg_user_already_has_premium) {
                                        Log.d(TAG, "handle on close dialog")
                                        navigateToSettingsPageAndApplyColors()
                                    }
                                }
                            },
                            onFailure = { handleBillingError(it as BaseServiceException) }
                        )
                    }
                }
                // Both error statuses clear the loading indicator and open the retry dialog. The
                // dialog empties the list and offers to re-run the pending-purchase check.
                FetchActivePurchaseError -> {
                    Log.d("BillingServiceStepEightFragment", "subscribeToModel(): status is FetchActivePurchaseError")
                    FragmentLoadingUtils.hideLoading(this)
                    showError(getString(R.string.generic_error))
                }
                ExistPurchaseError -> {
                    Log.d("BillingServiceStepEightFragment", "subscribeToModel(): status is ExistPurchaseError")
                    FragmentLoadingUtils.hideLoading(this)
                    showError(getString(R.string.billing_active_purchase_error))
                }
                // The company-editing statuses of the shared view model mean nothing on this screen.
                else -> Unit
            }
        }
    }

    /**
     * Verification emits results one by one. Each carries an optional FResult and an isLastTask
     * flag. A non-null result triggers the same success or failure handling as a fresh purchase.
     * Only the emission marked last starts the SKU fetch.
     */
    private fun checkPendingPurchases() {
        FragmentLoadingUtils.showLoading(this, R.string.hint_please_wait)
        getStepEightViewModel().verifyPendingPurchases().observeWithOwner(viewLifecycleOwner) { values ->

            values.FResult?.fold(
                onSuccess = { handlePurchaseSuccess() },
                onFailure = { handlePurchaseFailure(it) }
            )

            // For example, with two pending purchases, two popups may appear before the product
            // list loads after the second emission.
            if (values.isLastTask) {
                getStepEightViewModel().fetchSkuDetails().observeWithOwner(viewLifecycleOwner) { result ->
                    result.fold(
                        onSuccess = {
                            Log.e(TAG, "update sku list:$it")
                            setupAdapter(it.toDataSkuDetailsList())
                            if (it.isEmpty()) {
                                // With nothing to buy, Confirm is disabled. In the non-empty case
                                // the button is left alone, and the adapter's selection callback
                                // governs it.
                                binding!!.emptyItemsFeedback.visibility = View.VISIBLE
                                binding!!.btConfirm.isEnabled = false
                            } else {
                                binding!!.emptyItemsFeedback.visibility = View.INVISIBLE
                            }
                        },
                        onFailure = { handleBillingError(it as BaseServiceException) }
                    )
                }
            }
        }
    }

    /**
     * Registers a purchase reported by the billing provider and routes the result to the shared
     * success and failure handlers.
     */
    private fun registerPurchase(purchase: Purchase) {
        getStepEightViewModel().registerPurchase(purchase).observeWithOwner(viewLifecycleOwner) { result ->
            result.fold(
                onSuccess = { handlePurchaseSuccess() },
                onFailure = { handlePurchaseFailure(it) }
            )
        }
    }

    /**
     * Refreshes stored account preferences before telling the user. Closing the popup navigates to
     * settings with theme colors applied.
     */
    internal fun handlePurchaseSuccess() {
        AccountUtils.updatePreferences(AMApplication.instance)
        requireContext().popup(R.string.msg_purchase_success) {
            this@BillingServiceBuySubscriptionFragment.navigateToSettingsPageAndApplyColors()
        }
    }

    /**
     * The cast requires a BaseServiceException. Dismissing the error navigates to settings without
     * the COLOR_CHANGED argument, unlike the success path.
     */
    internal fun handlePurchaseFailure(err: Exception) {
        Log.e(TAG, "Error on register purchase")
        val exc = err as BaseServiceException
        AlertUtil.ErrorBuilder(requireContext(), exc)
            .onClick {
                Log.d(TAG, "navigateToSettingsPage")
                findNavController().navigate(R.id.action_billingServiceBuySubscriptionFragment_to_navigation_settings, null, null)
            }
            .error("BILLING_ERROR_")
            .show()
    }

    /**
     * Colors are applied on the shared view model before navigating. COLOR_CHANGED=true is passed
     * so the settings destination receives the flag.
     */
    private fun navigateToSettingsPageAndApplyColors() {
        Log.d(TAG, "navigateToSettingsPageAndApplyColors: ")
        billingViewModel.applyThemeColors()
        val args = Bundle().apply { putBoolean("COLOR_CHANGED", true) }
        findNavController().navigate(R.id.action_billingServiceBuySubscriptionFragment_to_navigation_settings, args, null)
    }

    /**
     * A user cancellation is silent and leaves the screen as it is. Any other code shows a popup,
     * and closing it pops back up the navigation stack.
     */
    private fun showErrorDialog(err: Exception) {
        val exc = err as BaseServiceException
        Log.d(TAG, "showErrorDialog: exc", exc)
        if (exc.code != BillingClient.BillingResponseCode.USER_CANCELED) {
            requireContext().popup(getString(R.string.purchase_failed)) {
                findNavController().navigateUp()
            }
        }
    }

    /**
     * Maps a billing response code to a message for showError. For example, ERROR with code 6
     * yields the generic billing text followed by ": 6.". An unlisted code falls back to the
     * generic error with its code appended. After any non-cancel error, the list feedback is shown
     * and Confirm is disabled. USER_CANCELED leaves everything untouched.
     */
    internal fun handleBillingError(exc: BaseServiceException) {
        exc.code.let { code ->
            if (code != BillingClient.BillingResponseCode.USER_CANCELED) {
                showError(
                    when (code) {
                        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "dvr_offline_timeout"
                        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> getString(
                            R.string.billing_service_disconnected
                        )
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> getString(
                            R.string.billing_service_unavailable
                        )
                        BillingClient.BillingResponseCode.ERROR -> getString(R.string.generic_billing_error) + ": " + exc.code + "."
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> getString(R.string.billing_already_purchased_on_system)
                        else -> getString(R.string.generic_error) + ": " + exc.code + "."
                    }
                )
                binding!!.emptyItemsFeedback.visibility = View.VISIBLE
                binding!!.btConfirm.isEnabled = false
            }
        }
    }

    /**
     * Single accessor for the injected per-screen view model, used throughout instead of the
     * field.
     */
    internal fun getStepEightViewModel(): BillingServiceStepEightViewModel {
        return model
    }

    /**
     * Clears the product list before asking. The dialog cannot be dismissed without a choice.
     * Retry restarts the whole pending-purchase and SKU-fetch sequence, and cancel leaves for
     * settings.
     */
    private fun showError(error: String) {
        Log.e(TAG, "handleShowError: $error")
        setupAdapter(listOf())
        requireContext().showConfirmDialog(
            AlertUtil.AlertConfig(
                textMessage = error,
                retryText = R.string.try_again,
                cancelText = R.string.dialog_cancel,
                cancelable = false,
            ),
            onConfirmListener = AlertUtil.OnConfirmListener {
                checkPendingPurchases()
            },
            onCancelListener = AlertUtil.OnCancelListener {
                Log.d(TAG, "navigateToSettingsPage")
                findNavController().navigate(R.id.action_billingServiceBuySubscriptionFragment_to_navigation_settings, null, null)
            }
        )
    }

    /**
     * Builds a new layout manager and adapter on every call, so each refresh replaces the previous
     * list outright. The selection callback stores the chosen SKU details on the view model. It
     * sets Confirm enabled only when the reported flag is false.
     */
    internal fun setupAdapter(data: List<DataSkuDetails>) {
        binding!!.rvSkuDetails.layoutManager = LinearLayoutManager(context)
        SkuDetailsAdapter(data) { skuDetails, value ->
            Log.d(TAG, "")
            binding!!.btConfirm.isEnabled = !value
            getStepEightViewModel().skuDetails = skuDetails.skuDetails
        }.also {
            binding!!.rvSkuDetails.adapter = it
        }.notifyDataSetChanged()
    }
}
