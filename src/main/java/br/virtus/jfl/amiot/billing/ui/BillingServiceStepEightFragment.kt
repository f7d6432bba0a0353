/*
 * Runs the last step of a plan-purchase wizard: it lists the purchasable plans and takes the user
 * through buying one. Once the view exists it first resolves pending purchases from stepViewModel,
 * and only after the last pending task has been reported does it load the plan list. A tap on the
 * buy button starts a status chain in the activity-shared serviceViewModel: company creation, then
 * an active-purchase check, then makePurchase. Purchases reported by the billing provider are
 * registered and end in a dialog that leads to settings. The binding, the selected SkuDetails kept
 * on stepViewModel and the shared status LiveData tie these steps together.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ScannerBinding
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.PurchaseChangeListener
import br.virtus.jfl.amiot.billing.ui.adapter.SkuDetailsAdapter
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observe
import br.virtus.amiot.utils.showAlertDialog
import br.virtus.amiot.utils.showResourceDialog
import br.virtus.amiot.utils.showLoadingRes
import br.virtus.amiot.utils.showMessageDialog
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BillingServiceStepEightFragment : Fragment() {

    /**
     * Resolved lazily through Koin on first access; it holds the billing provider, the selected
     * SkuDetails and the purchase tasks.
     */
    val stepViewModel: BillingServiceStepEightViewModel by inject()

    /**
     * Koin's sharedViewModel scopes this to the host activity, so the status chain observed below
     * is shared with the other wizard steps.
     */
    val serviceViewModel: BillingServiceViewModel by sharedViewModel()

    /**
     * Set in onCreateView and cleared in onDestroy; every binding!! below assumes it is called
     * between those two points.
     */
    private var binding: ScannerBinding? = null

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.billing_service_step_eight_fragment, container, false) as ConstraintLayout
        val title = root.findViewById<TextView>(R.id.tvPlansTitle)
        val buy = root.findViewById<AppCompatButton>(R.id.btBuyPlan)
        // The list variant: buy button, plan card, the empty-list text and the plan list; the title
        // and the button fill the places the screen never reads.
        binding = ScannerBinding(root, buy, root.findViewById<CardView>(R.id.cvPlans),
            root.findViewById<ConstraintLayout>(R.id.clPlans), root.findViewById<TextView>(R.id.tvNoPlans),
            root.findViewById<RecyclerView>(R.id.rvPlans), title, buy, title)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MenuHost).addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_billing_counter, menu)
                val item = menu.findItem(R.id.counter)
                item.setActionView(R.layout.page_indicator)
                val view = item.actionView
                val tvCounter = view?.findViewById<TextView>(R.id.tv_counter)
                tvCounter?.text = "8 / 8"
                item.isVisible = true
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false leaves every menu selection unhandled by this fragment.
                return false
            }

        }, this.viewLifecycleOwner)


        // Uploads the logo, saves the company, then checks the active purchases and starts the
        // purchase of the chosen plan (the statuses below).
        (binding!!.actionButton as AppCompatButton).setOnClickListener(ActionClickListener(this, 2))

        // Assigning here replaces any listener set earlier on the same provider. Exactly one
        // purchase is registered; a list of two or more is only logged, and an empty list does
        // nothing.
        stepViewModel.billingProvider.purchaseChangeListener = object : PurchaseChangeListener {
            override fun onPurchaseChange(result: FResult<List<Purchase>>) {
                result.fold({ purchases ->
                    if (purchases.size > 1) {
                        Log.e(TAG, "More than one purchase received")
                    } else {
                        purchases.forEach { purchase ->
                            binding!!.root.post {
                                // View.post runs the registration on the main thread, where the
                                // LiveData observation in registerPurchase can be set up.
                                registerPurchase(purchase)
                            }
                        }
                    }
                }, { exc ->
                    serviceViewModel.setIdleStatus()
                    // The error is cast without a check; a cancelled purchase ends silently
                    // because showErrorDialog returns early on USER_CANCELED.
                    showErrorDialog(exc as BaseServiceException)
                })
            }
        }

        // Runs before the status observer is attached, so the plan list loads independently of the
        // buy flow.
        checkPendingPurchases()

        // Statuses move the flow forward one step at a time: either logo status leads to
        // createCompany, CompanyCreatedOrUpdated leads to the active-purchase check, and
        // MakePurchase leads to makePurchase. Statuses not listed here are ignored.
        serviceViewModel.statusLiveData.observe(viewLifecycleOwner, {
            val status = it as BillingServiceStatus
            Log.d(TAG, "subscribeToModel() called with: status = $status")
            if (status == BillingIdle) {
                Log.d(TAG, "subscribeToModel(): status is BillingIdle")
                hideLoading()
            } else if (status == BillingLoading) {
                Log.d(TAG, "subscribeToModel(): status is BillingLoading")
                showLoadingRes(R.string.msg_making_purchase)
            } else if (status == LogoUploaded) {
                Log.d(TAG, "subscribeToModel(): status is LogoUploaded")
                serviceViewModel.createCompany()
            } else if (status == LogoDefault) {
                Log.d(TAG, "subscribeToModel(): status is LogoDefault")
                serviceViewModel.createCompany()
            } else if (status == Fail) {
                Log.d(TAG, "subscribeToModel(): status is Fail")
                hideLoading()
                // Fail shows a fixed code of 11, which reaches showErrorDialog and therefore the
                // generic purchase-failed message.
                showErrorDialog(BaseServiceException(11, "Create dynamo entry error"))
            } else if (status == CompanyCreatedOrUpdated) {
                Log.d(TAG, "subscribeToModel(): status is CompanyCreatedOrUpdated")
                serviceViewModel.checkActivitePurchases()
            } else if (status == MakePurchase) {
                Log.d(TAG, "subscribeToModel(): status is MakePurchase")
                makePurchase()
            } else if (status == FetchActivePurchaseError) {
                Log.d(TAG, "subscribeToModel(): status is FetchActivePurchaseError")
                hideLoading()
                showError(getString(R.string.generic_error))
            } else if (status == ExistPurchaseError) {
                Log.d(TAG, "subscribeToModel(): status is ExistPurchaseError")
                hideLoading()
                showError(getString(R.string.billing_active_purchase_error))
            }
        })
    }

    /**
     * Each TaskStatus emitted may carry a result, which is folded into the same success and
     * failure handlers used for new purchases.
     */
    private fun checkPendingPurchases() {
        showLoadingRes(R.string.hint_please_wait)
        val result = stepViewModel.verifyPendingPurchases()
        observe(result, viewLifecycleOwner, { status ->
            val taskStatus = status as TaskStatus
            taskStatus.FResult?.fold(::handlePurchaseSuccess, ::handlePurchaseFailure)
            // The product list is only loaded once the last pending task has been reported
            if (taskStatus.isLastTask) {
                fetchSkuDetails()
            }
        })
    }

    /**
     * The loaded SKUs fill the list; on failure, showBillingError maps the billing code to a
     * message.
     */
    private fun fetchSkuDetails() {
        observe(stepViewModel.fetchSkuDetails(), viewLifecycleOwner, { result ->
            result.fold(::updateSkuList) {
                showBillingError(it as BaseServiceException)
            }
        })
    }

    /**
     * With an empty list the titleText is shown and buying is disabled. With a non-empty list it
     * becomes INVISIBLE, keeping its layout space, and the button state is left to the adapter's
     * selection callback.
     */
    internal fun updateSkuList(list: List<SkuDetails>) {
        Log.e(TAG, "update sku list:$list")
        setupAdapter(list.toDataSkuDetailsList())
        if (list.isEmpty()) {
            binding!!.titleText.isVisible = true
            binding!!.actionButton.isEnabled = false
        } else {
            binding!!.titleText.visibility = View.INVISIBLE
        }
    }

    /**
     * Subscriptions are synced first so that isPremium reflects the current purchases. A
     * non-premium user gets the billing flow; a premium user is set back to idle, which hides the
     * loading indicator, and is shown a dialog that leads to settings.
     */
    private fun makePurchase() {
        observe(stepViewModel.syncSubscriptions(), viewLifecycleOwner, { result ->
            result.fold({
                if (!stepViewModel.stateService.isPremium()) {
                    stepViewModel.launchBillingFlow2(requireActivity())
                } else {
                    serviceViewModel.setIdleStatus()
                    showDialogUserIsAlreadyPremium()
                }
            }, { exc ->
                showBillingError(exc as BaseServiceException)
            })
        })
    }

    private fun showDialogUserIsAlreadyPremium() {
        requireContext().showResourceDialog(R.string.msg_save_company_with_success) {
            navigateToSettingsPage()
            Log.d(TAG, "handle on close dialog")
        }
    }

    /**
     * Folds the registration result into handlePurchaseSuccess or handlePurchaseFailure, the same
     * handlers used for pending tasks.
     */
    private fun registerPurchase(purchase: Purchase) {
        observe(stepViewModel.registerPurchase(purchase), viewLifecycleOwner, { result ->
            result.fold(::handlePurchaseSuccess, ::handlePurchaseFailure)
        })
    }

    /**
     * The success flag is passed on to doAfterRegisterPurchase, but the success dialog is shown
     * whatever its value; closing the dialog navigates with COLOR_CHANGED.
     */
    internal fun handlePurchaseSuccess(success: Boolean) {
        stepViewModel.doAfterRegisterPurchase(success)
        requireContext().showResourceDialog(R.string.msg_purchase_success, ::navigateToSettingsPage)
    }

    /**
     * Empties the plan list and shows a non-cancelable dialog. Confirming reruns the whole
     * pending-purchase check and the plan load, while cancelling goes to settings without a
     * bundle.
     */
    private fun showError(string: String) {
        Log.e(TAG, "handleShowError: $string")
        setupAdapter(emptyList())

        val config = AlertUtil.AlertConfig(
                confirmButtonResource = R.string.try_again,
                cancelButtonResource = R.string.dialog_cancel,
                cancelable = false,
                messageString = string)
        requireContext().showAlertDialog(config,
                {
                    checkPendingPurchases()
                },
                {
                    Log.d(TAG, "Navigate to subscription success page")
                    findNavController().navigate(R.id.action_billingServiceStepEightFragment_to_navigation_settings, null)
                })
    }

    /**
     * A new layout manager and adapter are installed on each call. Selecting a plan stores its
     * SkuDetails on stepViewModel and enables the buy button unless the adapter reports fail.
     */
    private fun setupAdapter(details: List<DataSkuDetails>) {
        (binding!!.guideline as RecyclerView).layoutManager = LinearLayoutManager(context)
        val adapter = SkuDetailsAdapter(details) { sku, fail ->
            Log.d(TAG, "")
            binding!!.actionButton.isEnabled = !fail
            stepViewModel.skuDetails = sku.skuDetails
        }
        (binding!!.guideline as RecyclerView).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * USER_CANCELED is treated as a deliberate exit, so no dialog is shown for it; any other code
     * gets the same generic purchase-failed message.
     */
    private fun showErrorDialog(exc: BaseServiceException) {
        Log.d(TAG, "showErrorDialog: exc", exc)
        if (exc.code == BillingResponseCode.USER_CANCELED) return
        requireContext().showMessageDialog(getString(R.string.purchase_failed), null)
    }

    /**
     * Codes are shown with the BILLING_ERROR_ prefix; dismissing the error still leaves the wizard
     * for settings, without the COLOR_CHANGED flag.
     */
    internal fun handlePurchaseFailure(e: Exception) {
        Log.e(TAG, "Error on register purchase")
        val builder = AlertUtil.ErrorBuilder(requireContext(), e as BaseServiceException)
        builder.errorCodePrefix = "BILLING_ERROR_"
        builder.onDismiss = {
            Log.d(TAG, "Navigate to subscription success page")
            findNavController().navigate(R.id.action_billingServiceStepEightFragment_to_navigation_settings, null)
        }
        builder.show()
    }

    /**
     * The theme colours are applied before leaving, and COLOR_CHANGED=true is passed on to the
     * settings destination.
     */
    private fun navigateToSettingsPage() {
        Log.d(TAG, "Navigate to subscription success page")
        serviceViewModel.applyThemeColors()
        val bundle = Bundle().apply {
            putBoolean("COLOR_CHANGED", true)
        }
        findNavController().navigate(R.id.action_billingServiceStepEightFragment_to_navigation_settings, bundle)
    }

    /**
     * Setting idle first lets the status observer hide the loading indicator. USER_CANCELED shows
     * nothing. For example, ITEM_ALREADY_OWNED shows the already-purchased text without a code,
     * while ERROR or an unlisted code has ": <code>." appended. After any message, titleText is
     * shown and buying is disabled.
     */
    internal fun showBillingError(exc: BaseServiceException) {
        serviceViewModel.setIdleStatus()
        if (exc.code != BillingResponseCode.USER_CANCELED) {
            val exceptionMsg = when (exc.code) {
                BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.SERVICE_UNAVAILABLE -> getString(R.string.billing_service_disconnected)
                BillingResponseCode.BILLING_UNAVAILABLE -> getString(R.string.billing_service_unavailable)
                BillingResponseCode.ERROR -> getString(R.string.generic_billing_error) + ": ${exc.code}."
                BillingResponseCode.ITEM_ALREADY_OWNED -> getString(R.string.billing_already_purchased_on_system)
                else -> getString(R.string.generic_error) + ": ${exc.code}."
            }
            showError(exceptionMsg)
            binding!!.titleText.isVisible = true
            binding!!.actionButton.isEnabled = false
        }
    }

    companion object {
        private const val TAG = "BillingServiceStepEightFragment"
    }
}
