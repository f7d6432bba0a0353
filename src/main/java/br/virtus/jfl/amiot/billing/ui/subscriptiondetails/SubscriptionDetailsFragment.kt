/*
 * Shows the user's subscription details. In onStart the fragment asks its view model for
 * subscriptions and shows a wait dialog until fetchResult arrives, then reveals the layout or
 * shows an error dialog with a retry option. In onViewCreated it observes the subscription list,
 * which feeds the history adapter, and the selected subscription. The selected subscription fills
 * the premium card, sets the action button's label and records in APP_SETTINGS whether the
 * cancelled-subscription dialog should appear next time. The action button first checks the
 * platform, then fetches active purchases and passes the outcome through the
 * RecoveryPurchasesOnChanged handlers toward the store page.
 */
package br.virtus.jfl.amiot.billing.ui.subscriptiondetails

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.PlatformType
import br.virtus.jfl.amiot.billing.model.subscription.Subscription
import br.virtus.jfl.amiot.billing.model.subscription.isExpiredOrCancelled
import br.virtus.jfl.amiot.billing.model.subscription.isInGracePeriod
import br.virtus.jfl.amiot.billing.ui.adapter.LegacySubscriptionHistoryAdapter
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.NetworkUtil
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observeResult
import br.virtus.amiot.utils.showDialog
import br.virtus.amiot.utils.showLoadingRes
import br.virtus.amiot.utils.showTextDialog
import br.virtus.amiot.utils.showToast
import databinding.FragmentSubscriptionDetailsBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.koin.android.ext.android.inject

class SubscriptionDetailsFragment : Fragment() {

    /**
     * Resolved lazily by Koin on first use; the same instance serves every observer in this
     * fragment.
     */
    val viewModel: SubscriptionDetailsViewModel by inject()
    /**
     * Holds the last value delivered by selectedSubscription, including null; it is read for the
     * platform check and for the SKU in the store link.
     */
    internal var subscription: Subscription? = null
    /**
     * Assigned in onCreateView; every other use goes through safe calls, so those calls do nothing
     * while it is null.
     */
    private var binding: FragmentSubscriptionDetailsBinding? = null

    private fun recoveryPurchasesAndOpenStore() {
        // With no subscription the left side is null, so the other-platform alert also shows
        // whenever the Android type value is non-null.
        if (subscription?.platformType != PlatformType.ANDROID.type) {
            AlertUtil.showAlert(
                requireContext(),
                AlertUtil.AlertConfig(
                    messageRes = R.string.msg_purchase_from_another_platform,
                    titleRes = R.string.title_purchase_from_another_platform,
                    isDismissible = false
                )
            )
        } else {
            showLoadingRes(R.string.hint_please_wait)
            // RecoveryPurchasesObserver closes the wait, then success goes to
            // RecoveryPurchasesOnChanged1 and failure to RecoveryPurchasesOnChanged2.
            viewModel.fetchActivePurchases().observe(viewLifecycleOwner, RecoveryPurchasesObserver(this))
        }
    }

    internal fun loadSubscriptions() {
        // Offline, no request is made; the synthetic code 400031 makes showMessageError choose its
        // message, and no retry button is offered.
        if (NetworkUtil.isNetworkConnected()) {
            showLoadingRes(R.string.hint_please_wait)
            viewModel.fetchSubscriptions()
        } else {
            showMessageError(BaseServiceException(400031, ""), false)
        }
    }

    private fun showMessageError(exception: BaseServiceException, isTryAgain: Boolean) {
        // Example: code 400031 from loadSubscriptions maps to hint_please_wait; any other code,
        // such as a failed fetch, maps to msg_error_on_sync_data.
        val message = if (exception.code == 400031) R.string.hint_please_wait else R.string.msg_error_on_sync_data
        // Without retry, -1 is passed as the OK text and the callback is null; the cancel button,
        // labelled dialog_ok, navigates back in either case.
        val button = if (isTryAgain) R.string.try_again else -1
        // Retry re-runs loadSubscriptions, which checks the network again and shows the wait
        // dialog again.
        val callback = if (isTryAgain) {
            { loadSubscriptions() }
        } else null
        showDialog(
            requireContext(),
            AlertUtil.AlertConfig(
                messageRes = message,
                okTextRes = button,
                cancelTextRes = R.string.dialog_ok,
                isDismissible = false
            ),
            callback,
            onCancel = {
                requireActivity().onBackPressed()
            }
        )
    }

    internal fun openPlaystoreAccount() {
        try {
            // Without a subscription the SKU falls back to subs_premium_v1; the SKU and this app's
            // package go into the link as query parameters.
            val sku = subscription?.sku ?: "subs_premium_v1"
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=$sku&package=br.virtus.jfl.amiot"))
            )
        } catch (exception: ActivityNotFoundException) {
            // Reached when no installed app can handle the view intent; the error is logged and a
            // toast is shown instead of the exception escaping.
            Log.e("SubscriptionDetails", "openPlaystoreAccount", exception)
            context?.showToast("Cant open the browser")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSubscriptionDetailsBinding.inflate(inflater, container, false)
        // binding was assigned on the line above, so the assertion cannot throw here.
        return binding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Each result hides the wait dialog opened by loadSubscriptions and binds both buttons, so
        // the buttons have no listeners until the first result arrives.
        viewModel.fetchResult.observe(
            viewLifecycleOwner,
            Observer { result ->
                hideLoading()
                binding?.btCancelPremium?.setOnClickListener { recoveryPurchasesAndOpenStore() }
                binding?.btPremiumPurchase?.setOnClickListener(ActionClickListener(this, 11))
                // Success only makes the root visible; failure is cast to BaseServiceException and
                // leads to the dialog with a retry option.
                result.fold({ binding?.root?.visibility = View.VISIBLE }, {
                    showMessageError(it as BaseServiceException, true)
                })
            }
        )
        // Runs on every onStart, so coming back to the screen fetches the data again.
        loadSubscriptions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.rvSubscriptionHistory?.layoutManager = LinearLayoutManager(context)
        binding?.rvSubscriptionHistory?.adapter = LegacySubscriptionHistoryAdapter()
        // Any delivery makes the layout visible and replaces the adapter's whole list before a
        // full refresh.
        viewModel.subscriptions.observe(viewLifecycleOwner, Observer {
            Log.d("SubscriptionDetails", "Received ${it.size}")
            binding?.root?.visibility = View.VISIBLE
            (binding?.rvSubscriptionHistory?.adapter as LegacySubscriptionHistoryAdapter).run {
                subscriptions = it
                notifyDataSetChanged()
            }
        })
        viewModel.selectedSubscription.observe(viewLifecycleOwner, Observer { subscription ->
            Log.d("SubscriptionDetails", "setupActiveSubscription $subscription")
            // A null selection skips every card and preference update, but the field below is
            // still set to null.
            subscription?.let {
                // Uses the locale's best year-month-day pattern; a missing expiry time is
                // formatted as epoch time 0.
                val dueToDate = SimpleDateFormat(
                    DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyMMdd"),
                    Locale.getDefault()
                ).format(Calendar.getInstance().apply { timeInMillis = subscription.expiryTimeMillis ?: 0L }.time)
                binding?.cardPremium?.run {
                    nameText.text = subscription.sku
                    dateText.text = AMApplication.AppUtils.getAppContext().getString(R.string.due_to) + " " + dueToDate
                    // The cancelled and grace-period labels are set independently, so both show if
                    // both predicates hold.
                    tvSubscriptionCancelled.visibility = if (it.isExpiredOrCancelled()) View.VISIBLE else View.GONE
                    tvSubscriptionInGracePeriod.visibility = if (it.isInGracePeriod()) View.VISIBLE else View.GONE
                    // One icon appears only when the subscription is neither expired or cancelled
                    // nor in its grace period; any of those states uses the other icon.
                    subscriptionIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(
                            resources,
                            if (!it.isExpiredOrCancelled() && !it.isInGracePeriod()) R.drawable.res_0x7f0800b2 else R.drawable.res_0x7f0800ad,
                            null
                        )
                    )
                }
                // The grace period takes precedence for the label; a subscription that is neither
                // in grace nor active keeps whatever label the button already had.
                if (subscription.isInGracePeriod()) {
                    binding?.btCancelPremium?.text = context?.getString(R.string.msg_button_verify_purchase)
                } else {
                    if (subscription.state == Subscription.State.ACTIVE.status) {
                        binding?.btCancelPremium?.text = context?.getString(R.string.cancel_subscription)
                    }
                }

                if (subscription.isExpiredOrCancelled()) {
                    val appSettings = requireContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                    // The flag defaults to true, so the first cancelled or expired subscription
                    // seen always shows the dialog.
                    if (appSettings.getBoolean("should_show_cancelled_dialog", true)) {
                        requireContext().showTextDialog(getString(R.string.cancelled_subscription_message, dueToDate))
                    }
                }
                // The flag is rewritten on each delivery. For example, an active subscription sets
                // it to true; a later cancelled one shows the dialog and sets it to false; a
                // further cancelled one shows nothing.
                requireContext().getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                    .edit {
                        putBoolean("should_show_cancelled_dialog", !subscription.isExpiredOrCancelled())
                    }
            }
            // Stored after the UI updates, including null, so the action button and the store link
            // use the latest selection.
            this@SubscriptionDetailsFragment.subscription = subscription
        })
    }

    companion object {
        /** The subscription action button: verify or cancel through the store page. */
        fun onActionClicked(fragment: SubscriptionDetailsFragment) = fragment.recoveryPurchasesAndOpenStore()
    }
}
