/*
 * Builds the settings screen: it wires each row to a navigation action, mostly behind a network
 * check, shows or hides rows from the billing state, and resets the company form fields in the
 * shared billing view model. onStart refreshes the partner image, email and talk-back switch every
 * time the screen comes back. A company code in the activity intent sends the user through
 * navigateToSubscriptionFragment, whose company fetch leads to handleHasCompany. That then chooses
 * the company details, bind or edit screen and may call applyAppIcon, which can recreate the
 * activity. The binding is only usable between onCreateView and onDestroyView. onSignOut hands off
 * to the sign-in activity and finishes this one.
 */
package br.virtus.jfl.amiot.ui.settings

import br.virtus.amiot.utils.getCurrentRoute
import br.virtus.amiot.utils.saveCurrentRoute
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.biometric.BiometricManager
import androidx.core.content.edit
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.ui.BillingServiceViewModel
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.CompanyAssociationModel
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.amiot.utils.AppIconManager
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.IconColorUtils
import br.virtus.amiot.utils.NavigationHistoryService
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.ViewRegistry
import br.virtus.amiot.utils.hideLoading
import br.virtus.amiot.utils.observeOnce
import br.virtus.amiot.utils.showLoadingRes

import app.about.TextViewObserver
import app.about.VersionViewModel
import app.binding.DeviceFormBinding

import com.google.android.material.switchmaterial.SwitchMaterial
import com.makeramen.roundedimageview.RoundedImageView

import navigation.NavigationHelper

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SettingsFragment : BaseFragment() {

    companion object {
        const val DEFAULT_INDEX: Int = 0
        private const val TAG = "SettingsFragment"
    }

    /**
     * Resolved lazily from Koin on first access. It supplies the talk-back use case and its
     * LiveData, the talk-back text and the sign-out event.
     */
    val settingsModel: SettingsViewModel by inject()
    /**
     * Obtained through Koin from the activity's view-model scope, so the fields reset in
     * onViewCreated belong to the same instance any other fragment of this activity asks for.
     */
    val billingViewModel: BillingServiceViewModel by sharedViewModel()

    /**
     * Set in onCreateView and set back to null in onDestroyView, so the fragment does not keep the
     * view hierarchy after its view is gone.
     */
    private var _binding: DeviceFormBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    val binding get() = _binding!!

    /**
     * For a company's client (associated), the association is fetched, and whether that succeeds or
     * fails the icon is applied with a recreate. Otherwise a missing subscription leads to the bind
     * screen; an owner's subscription applies the icon without recreating and opens the edit screen.
     */
    private fun handleHasCompany(hasPersonalization : Boolean) {
        Log.d(TAG, "handleHasCompany() called with: hasPersonalization = $hasPersonalization")
        // The association check comes first, so an associated client never reaches the
        // subscription branch, even when a subscription is also present.
        if (billingViewModel.stateService.isAssociated()) {
            billingViewModel.fetchAssociation().observeOnce(
                viewLifecycleOwner, object : Observer<FResult<CompanyAssociationModel>> {
                    override fun onChanged(value: FResult<CompanyAssociationModel>) {
                        value.fold(
                            {
                                Log.d(TAG, "handleHasCompany() called fetchAssociation $it")
                                hideLoading()
                                // The details screen is navigated to before applyAppIcon(true)
                                // recreates the activity.
                                openCompanyDetailsFragment()
                                applyAppIcon(true)
                            },
                            {
                                Log.e(TAG, "handleHasCompany() called fetchAssociation exception ", it)
                                // No company screen reads the link's code on this path, so it is
                                // dropped before the recreate.
                                requireActivity().intent.removeExtra("company_code")
                                applyAppIcon(true)
                                hideLoading()
                            }
                        )
                    }
                }
            )
        } else {
            // Neither an association nor a subscription is known, so the user is sent to bind a
            // company.
            if (billingViewModel.subscription == null) {
                Log.d(TAG, "handleHasCompany: Subscription is null ")
                hideLoading()
                openBindCompanyFragment()
            } else {
                applyAppIcon(false)
                hideLoading()
                // The edit screen opens only when the flag captured before the fetch still matches
                // the current custom-colors state. For example, false before and false now opens
                // it; a change during the fetch leaves the user on settings with the icon already
                // updated.
                if(hasPersonalization == billingViewModel.stateService.hasCustomColors())
                    openEditFragment()
            }
        }
    }

    /**
     * Runs on every start, not only on the first creation, so the image, email and switch are
     * refreshed each time the screen returns.
     */
    override fun onStart() {
        super.onStart()
        try {
            val email = AccountUtils.getAccountEmail(requireContext())
            // When no partner image is stored for this email, default JPEG bytes are shown
            // instead.
            val partnerImageBytes =
                AccountUtils.getPartnerImage(requireContext(), email)
                    ?: BitmapUtils.getDefaultJpegBytes()
            BitmapUtils.loadImage(
                requireContext(),
                partnerImageBytes,
                binding.detailText as RoundedImageView,
                true
            )
        } catch (e: Exception) {
            // Any failure here, including the cast of detailText to RoundedImageView, is only
            // logged, so the email and color handling below still run.
            Log.e("SettingsFragment", "setupPartnerImage: $e")
        }

        // The email is read again outside the try, so it is shown even if the image load failed.
        val email = AccountUtils.getAccountEmail(requireContext())
        (binding.sideImage as TextView).text = email

        // COLOR_CHANGED acts as a one-shot flag. The arguments are cleared before the icon update,
        // so the fragment rebuilt by the recreate no longer sees it. If either step throws, the
        // activity is recreated anyway.
        arguments?.getBoolean("COLOR_CHANGED", false)?.let { status ->
            if (status) {
                Log.d("SettingsFragment", "Changing colors")
                try {
                    arguments?.clear()
                    applyAppIcon(true)
                } catch (e: Exception) {
                    Log.e("SettingsFragment", "checkPersonalization: $e")
                    requireActivity().recreate()
                }
            }
        }

        // The use case result is pushed into talkBackResult, and the observer registered in
        // onViewCreated sets the switch from it. A failed result sets the switch to unchecked.
        settingsModel.isTalkBackEnabledUseCase.performAction().also { settingsModel.talkBackResult.value = it }
    }

    /**
     * Converts the stored primary color and the view model's primary icon color with
     * IconColorUtils.toIconColor. It passes them, with a fixed third color, to
     * AppIconManager.updateIconState, then recreates the activity only when asked.
     */
    private fun applyAppIcon(recreate: Boolean) {
        Log.d(TAG, "checkChangeIcon() called")
        var primaryColorIcon = IconColorUtils.toIconColor(billingViewModel.stateService.getPrimaryColor())
        // An empty icon color is passed on unchanged as the secondary value, without conversion.
        var secondaryColorIcon = if (billingViewModel.getPrimaryColorIcon().isNotEmpty()){
            Log.d(TAG, "checkChangeIcon() called - replaceIconColor")
            IconColorUtils.toIconColor(billingViewModel.getPrimaryColorIcon())
        } else {
            billingViewModel.getPrimaryColorIcon()
        }

        // The arguments go in this order: secondary, then primary, then the fixed color, then
        // false.
        AppIconManager.updateIconState(secondaryColorIcon, primaryColorIcon, IconColorUtils.toIconColor(
            "#FED01E"), false)

        // Paths that show the new colors in the current UI pass true. The owner's subscription
        // path passes false and navigates to the edit screen instead.
        if (recreate){
            requireActivity().recreate()
        }
    }

    private fun openBindCompanyFragment() {
        Log.d(TAG, "openBindCompanyFragment() called")
        // This bind screen gets no code, so a link's code is dropped and settings does not redirect
        // again on return.
        requireActivity().intent.removeExtra("company_code")
        NavigationHelper.navController(this)
            .navigate(R.id.action_navigation_settings_to_bindCompanyFragment, null, null)
    }

    private fun openEditFragment() {
        Log.d(TAG, "openEditFragment() called")
        NavigationHelper.navController(this)
            .navigate(R.id.action_navigation_settings_to_subscriptionEditFragment, null, null)
    }

    private fun openCompanyDetailsFragment() {
        Log.d(TAG, "openCompanyDetailsFragment() called")
        NavigationHelper.navController(this)
            .navigate(R.id.action_navigation_settings_to_companyDetailsFragment, null, null)
    }

    /**
     * Reuses a dialog already registered under the tag, or else builds a new one. Message and
     * listener are overwritten either way. show is called only when the dialog is not yet added,
     * so repeated errors update one dialog instead of stacking several.
     */
    fun showError(message: String) {
        Log.e(TAG, "showError: $message")
        try {
            var dialog = requireActivity().supportFragmentManager
                .findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
            dialog?.let {
            } ?: run {
                dialog = CustomErrorDialog()
            }
            // Keeps the same dialog instance across configuration changes, so the tag lookup above
            // finds it again.
            dialog?.retainInstance = true
            dialog?.message = message
            // A reused dialog loses any listener an earlier caller set.
            dialog?.listener = null
            if (dialog?.isAdded != true) {
                dialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                // Not cancelable, so neither the back button nor a touch outside the dialog closes
                // it.
                dialog?.isCancelable = false
                dialog?.show(requireActivity().supportFragmentManager)
            }
        } catch (e: Exception) {
            // Exceptions such as having no attached activity, or a fragment of another type under
            // the tag, are logged instead of thrown.
            Log.e("SettingsFragment", "onShowError: ", e)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = DeviceFormBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With Notifications as the stored route, the notification nav item is clicked instead,
        // and none of the wiring below runs, including saving Settings as the route. The
        // company-code handling after this branch still runs.
        if (getCurrentRoute() == NavigationHistoryService.Route.Notifications) {
            ViewRegistry.performClick(R.id.nav_notification)
        } else {
            binding.divider.setVisibility(View.GONE)
            binding.bodyLayout.setOnClickListener { signOut() }
            binding.titleText.setOnClickListener { openSubscriptionHistory() }
            binding.footerImage.setOnClickListener { openSubscriptionHistory() }
            binding.statusText.setOnClickListener { openAbout() }
            // The About row shows the version the About screen shows.
            ViewModelProvider(this).get(VersionViewModel::class.java).version.observe(viewLifecycleOwner, TextViewObserver(binding.statusText as TextView))
            binding.rootCard.setOnClickListener { openAbout() }
            binding.actionButton.setOnClickListener { editAccount() }
            binding.divider.setOnClickListener { openSubscriptionHistory() }
            binding.subtitleText.setOnClickListener { openCommand() }
            binding.sideLayout.setOnClickListener { openCommand() }
            // The voice-commands switch stores its new state through the talk-back branch.
            binding.bodyImage.setOnClickListener(SettingsClickListener(this, 5))
            // The biometric row (shown only when biometrics can authenticate) opens its settings.
            binding.actionLayout.setOnClickListener(SettingsActionClickListener(this, 0))
            binding.iconImage.setOnClickListener(SettingsClickListener(this, 1))
            view.findViewById<View>(R.id.settingsEditProfile).setOnClickListener(SettingsClickListener(this, 0))
            view.findViewById<View>(R.id.settingsHomeDevices).setOnClickListener(SettingsClickListener(this, 2))
            view.findViewById<View>(R.id.settingsCompanyClients).setOnClickListener(SettingsClickListener(this, 4))
            view.findViewById<View>(R.id.settingsHelp).setOnClickListener(SettingsActionClickListener(this, 1))
            view.findViewById<View>(R.id.settingsCompany).setOnClickListener(SettingsActionClickListener(this, 2))
            view.findViewById<View>(R.id.settingsCompanyRefresh).setOnClickListener(SettingsActionClickListener(this, 3))
            view.findViewById<View>(R.id.settingsDeleteAccount).setOnClickListener(SettingsActionClickListener(this, 4))
            view.findViewById<View>(R.id.settingsNotifications).setOnClickListener {
                NavigationHelper.navController(this).navigate(R.id.action_navigation_settings_to_notificationSettingsFragment, null, null)
            }

            // The talk-back text is written into actionText.
            settingsModel.talkBackEnabled.observe(viewLifecycleOwner) {
                val bitmap = binding.actionText as TextView
                bitmap.text = it
            }

            (settingsModel.talkBackResult as LiveData<FResult<Boolean>>).observe(viewLifecycleOwner) { result ->
                result.fold(
                    { enabled ->
                        (binding.bodyImage as SwitchMaterial).isChecked = enabled
                    },
                    { error ->
                        ( binding.bodyImage as SwitchMaterial).isChecked = false
                    }
                )
            }

            // The divider row, which opens the subscription history, is visible only when a
            // subscription is loaded. Otherwise it stays hidden, as set at the start of this
            // branch.
            if (billingViewModel.subscription != null) {
                binding.divider.setVisibility(View.VISIBLE)
            } else {
                binding.divider.setVisibility(View.GONE)
            }

            // The commands row is shown only to premium users who have no company.
            if (!billingViewModel.stateService.hasCompany() && billingViewModel.stateService.isPremium()) {
                binding.subtitleText.setVisibility(View.VISIBLE)
            } else {
                binding.subtitleText.setVisibility(View.GONE)
            }

            // Only SignedOutState is acted on; any other state is ignored.
            settingsModel.signOutEvent.observe(viewLifecycleOwner) { action ->
                when (action) {
                    is SignedOutState -> onSignOut()
                    else -> {}
                }
            }

            // Saved only on this branch, so a Notifications route stays stored when the redirect
            // above is taken.
            NavigationHistoryService.Route.Settings.saveCurrentRoute()

            // Any status other than BIOMETRIC_SUCCESS hides the biometric row, for example when
            // there is no hardware or nothing is enrolled.
            val biometricStatus =
                BiometricManager.from(AMApplication.applicationContext()).canAuthenticate()
            if (biometricStatus != BiometricManager.BIOMETRIC_SUCCESS) (binding.actionLayout as TextView).visibility =
                android.view.View.GONE
            else (binding.actionLayout as TextView).visibility = android.view.View.VISIBLE

            // Each time the settings view is created, the shared instance's company and
            // personalization fields are reset. Strings go to empty, colors to #FFFFFF, sizes,
            // states and logo dimensions to -1, and logo URI, bytes and employees to null or
            // empty, so values left by an earlier screen do not persist.
            billingViewModel.companyName.value = ""
            billingViewModel.companyWebSite.value = ""

            billingViewModel.primaryColor.value = "#FFFFFF"
            billingViewModel.secondaryColor.value = "#FFFFFF"
            billingViewModel.entryBackgroundColor.value = "#FFFFFF"
            billingViewModel.entryTextColor.value = "#FFFFFF"
            billingViewModel.subtitleSize.value = -1
            billingViewModel.bodySize.value = -1
            billingViewModel.titleSize.value = -1

            billingViewModel.subscriptionValidated.value = -1
            billingViewModel.subscriptionState.value = -1
            billingViewModel.logoHeight.value = -1
            billingViewModel.logoWidth.value = -1
            billingViewModel.lastLogoModificationMillis.value = ""
            billingViewModel.logoUri.value = null
            billingViewModel.logoUrl.value = ""
            billingViewModel.companyLogoBytes.value = null
            billingViewModel.companyCode.value = ""
            billingViewModel.employeeList.value = listOf()
            // The idle status is set after all the fields are reset.
            billingViewModel.setIdleStatus()

        }

        // The code comes from the activity intent, not from the fragment arguments. With a company
        // or a subscription it goes through the company fetch: the company screen that fetch opens
        // removes it, and the outcomes that open none remove it themselves. Otherwise it is removed
        // from the intent and passed on to the bind screen.
        val companyCode : String = requireActivity().intent.getStringExtra("company_code") ?: ""
        // A missing extra becomes "", so both a missing code and a blank code skip the redirect.
        if(companyCode.isNotBlank()) {
            val hasCompany = billingViewModel.stateService.hasCompany()
            val hasSubscription = billingViewModel.stateService.isPremium()
            if (hasCompany || hasSubscription) {
                navigateToSubscriptionFragment()
            } else {
                requireActivity().intent.removeExtra("company_code")
                NavigationHelper.navController(this)
                    .navigate(R.id.action_navigation_settings_to_bindCompanyFragment, Bundle().apply { putString(
                        "company_code", companyCode) }, null)
            }
        }
    }

    /**
     * The loading indicator is shown before navigating. When offline, any indicator still showing
     * is hidden and the error dialog is shown instead.
     */
    private fun editAccount() {
        if(NetworkUtils.isNetworkConnected()) {
            showLoadingRes(R.string.hint_please_wait)
            NavigationHelper.navController(this)
                .navigate(R.id.action_navigation_settings_to_subscriptionAssociationEditFragment, null, null)
        } else {
            hideLoading()
            showError(getString(R.string.error_no_internet_connection))
        }
    }

    /**
     * Sign-out needs a connection. The loading indicator stays up until the sign-out state arrives
     * and onSignOut replaces this activity.
     */
    private fun signOut() {
        if(NetworkUtils.isNetworkConnected()) {
            showLoadingRes(R.string.hint_please_wait)
            handleSignOut()
        } else {
            hideLoading()
            showError(getString(R.string.error_no_internet_connection))
        }
    }

    /**
     * Signs out through the settings row listener, whose signed-out state onSignOut answers.
     */
    private fun handleSignOut() = SettingsClickListener(this, 3).onClick(binding.bodyLayout)

    /**
     * The company fetch runs first, but the history screen opens whether the fetch succeeds or
     * fails, so its outcome never changes the destination.
     */
    private fun openSubscriptionHistory() {
        if(NetworkUtils.isNetworkConnected()) {
            showLoadingRes(R.string.hint_please_wait)
            billingViewModel.fetchCompany().observeOnce(
                viewLifecycleOwner, object : Observer<FResult<CompanyModel>> {
                    override fun onChanged(value: FResult<CompanyModel>) {
                        value.fold(
                            {
                                NavigationHelper.navController(this@SettingsFragment)
                                    .navigate(R.id.action_navigation_settings_to_subscriptionHistoryFragment, null, null)
                            },
                            {
                                NavigationHelper.navController(this@SettingsFragment)
                                    .navigate(R.id.action_navigation_settings_to_subscriptionHistoryFragment, null, null)
                            }
                        )
                    }
                }
            )
        } else {
            hideLoading()
            showError(getString(R.string.error_no_internet_connection))
        }
    }

    /**
     * Unlike editAccount and signOut, no loading indicator is shown before this navigation; the
     * offline path still hides one.
     */
    private fun openCommand() {
        if(NetworkUtils.isNetworkConnected()) {
            NavigationHelper.navController(this).navigate(R.id.action_navigation_settings_to_AMViewDialog, null, null)
        } else {
            hideLoading()
            showError(getString(R.string.error_no_internet_connection))
        }
    }

    private fun openAbout() {
        if(NetworkUtils.isNetworkConnected()) {
            NavigationHelper.navController(this).navigate(R.id.action_navigation_settings_to_AboutFragment, null, null)
        } else {
            hideLoading()
            showError(getString(R.string.error_no_internet_connection))
        }
    }

    /**
     * Public entry point for the company-code redirect. The custom-colors flag is captured before
     * the fetch starts and passed to handleHasCompany, which compares it with the state after the
     * fetch.
     */
    fun navigateToSubscriptionFragment() {
        if (NetworkUtils.isNetworkConnected()) {
            showLoadingRes(R.string.hint_please_wait)
            val hasPersonalization = billingViewModel.stateService.hasCustomColors()
            billingViewModel.fetchCompany().observeOnce(
                viewLifecycleOwner, object : Observer<FResult<CompanyModel>> {
                    override fun onChanged(value: FResult<CompanyModel>) {
                        value.fold(
                            {
                                handleHasCompany(hasPersonalization)
                            },
                            {
                                // If the fetch fails, a user with custom colors gets the icon
                                // reapplied and the activity recreated; a user without them goes
                                // to the bind screen.
                                if (hasPersonalization) {
                                    // A link's code is dropped first, so the recreated settings
                                    // does not fetch again.
                                    requireActivity().intent.removeExtra("company_code")
                                    applyAppIcon(true)
                                    hideLoading()
                                } else {
                                    hideLoading()
                                    openBindCompanyFragment()
                                }
                            }
                        )
                    }
                }
            )
        } else {
            hideLoading()
            showError(getString(R.string.error_no_internet_connection))
        }
    }

    private fun onSignOut() {
        Log.d(TAG, "onSignOut() called")
        val intent = Intent(activity, SignInActivity::class.java)
            .apply {
                // With CLEAR_TOP and SINGLE_TOP, a sign-in activity already in the task is brought
                // forward and receives the intent, and the activities above it are closed, instead
                // of a new instance being stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        startActivity(intent)

        val sharedPreferences = AMApplication.applicationContext()
            .getSharedPreferences("APP_ROUTE_STATE", Context.MODE_PRIVATE)
        // edit applies the change asynchronously; it is queued after the sign-in activity starts
        // and before this activity finishes.
        sharedPreferences.edit {
            putString("ROUTE_KEY", "")
        }

        // requireContext is still valid here because the fragment stays attached until finish is
        // called on the next line.
        NetworkUtils.clearSoltaVoConnected(requireContext())
        requireActivity().finish()
    }


}
