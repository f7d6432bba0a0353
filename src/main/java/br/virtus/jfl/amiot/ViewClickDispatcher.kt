/*
 * Routes clicks from many screens through one View.OnClickListener. Each instance holds a target
 * object and an integer code, and onClick casts the target to the type that code expects and runs
 * that screen's action. Most branches call a method on the target, navigate with the target's
 * NavController, or open a dialog or an external activity. Four private helpers hold the longer
 * purchase, reconnect, edit-navigation and dialing actions. Nothing is kept between clicks beyond
 * the two constructor values, so the caller must pair each code with a target of the matching
 * type. Any code outside 0 to 28 falls through to the password-field toggle.
 */
package br.virtus.jfl.amiot

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import android.view.View
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.DialogFragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel
import br.virtus.jfl.amiot.billing.ui.BillingServiceBuySubscriptionFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceChangeSubscriptionFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceEditFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceGenerateCodeFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepFiveFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepSevenFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepSixFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepTwoFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceViewModel
import br.virtus.jfl.amiot.billing.ui.BindCompanyFragment
import br.virtus.jfl.amiot.billing.ui.BusinessFragment
import br.virtus.jfl.amiot.billing.ui.CreateCompanyAssociationFragment
import br.virtus.jfl.amiot.billing.ui.RemoveCompanyAssociationFragment
import br.virtus.jfl.amiot.billing.ui.StepSixColorListener
import br.virtus.jfl.amiot.billing.ui.SubscriptionHistoryFragment
import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsFragment
import br.virtus.jfl.amiot.domain.Employee
import br.virtus.jfl.amiot.ui.bindcftv.BindCFTVCameraIpDialogListener
import br.virtus.jfl.amiot.ui.bindcftv.BindCFTVCameraIpFragment
import br.virtus.jfl.amiot.ui.bindcftv.BindCFTVSelectionFragment
import br.virtus.jfl.amiot.ui.cftvmanager.CFTVListFragment
import br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.ManuallyAddCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.ScanAddCFTVFragment
import br.virtus.jfl.amiot.ui.cftvplayer.selectcameras.SelectCamerasFragment
import br.virtus.jfl.amiot.ui.createuser.ConfirmDialogListener
import br.virtus.jfl.amiot.ui.createuser.CreateUserActivity
import br.virtus.jfl.amiot.ui.custom.PasswordEditTextLayout
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.ColorItemShape
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.showLoadingRes
import app.dialogs.ChooseImageProviderDialog
import app.dialogs.ColorPaletteAdapter
import app.dialogs.LicenseAgreementDialog
import app.dialogs.ResendCodeDialog
import app.dialogs.ResetPasswordDialog

// Shared click listener: clickType selects which handler runs on the wrapped target.
class ViewClickDispatcher(val target: Any, val clickType: Int) : View.OnClickListener {

    /**
     * Only codes 13 and 28 use the view argument, and both force it non-null. Every other branch
     * ignores it. Each cast of target is unchecked, so a mismatched code and target pair fails
     * with ClassCastException when the click happens, not when the listener is built.
     */
    override fun onClick(view: View?) {
        when (clickType) {
            0 -> {
                reconnectLayout((target as ReconnectDeviceFragment))
            }
            1 -> {
                newSubscribe((target as BillingServiceBuySubscriptionFragment))
            }
            2 -> {
                BillingServiceChangeSubscriptionFragment.syncSubscriptions(target as BillingServiceChangeSubscriptionFragment)
            }
            3 -> {
                startEdition((target as BillingServiceEditFragment))
            }
            4 -> {
                (target as BillingServiceGenerateCodeFragment).viewModel.fetchCompanyCode()
            }
            5 -> {
                (target as BillingServiceStepFiveFragment).selectImageForUser()
            }
            6 -> {
                BillingServiceStepSevenFragment.onNextClicked(target as BillingServiceStepSevenFragment)
            }
            7 -> {
                val fragment = target as BillingServiceStepSixFragment
                // Forces the validated-subscription value non-null, so this throws
                // NullPointerException if the LiveData holds no value yet. Its integer becomes the
                // default palette position: a value of 3 preselects the fourth color unless edit
                // mode overrides it below.
                val stepNumber =
                    fragment.viewModel.subscriptionValidated.value!!.toInt()
                fragment.secondaryPickerPosition = stepNumber
                val mContext: Context? = fragment.context
                val mShape = ColorItemShape.SQUARE
                val mColorPaletteItems: MutableList<ColorPaletteItemModel> = ArrayList()
                // Without a context the palette list stays empty, but the adapter is still built
                // and shown.
                if (mContext != null) {
                    val mColors = mContext.resources.obtainTypedArray(R.array.colors_picker_default)
                    for (i in 0 until mColors.length()) {
                        val color = mColors.getColor(i, 0)
                        mColorPaletteItems.add(
                            ColorPaletteItemModel(
                                color
                            )
                        )
                    }
                    // The TypedArray is released once every color has been read. Entries that are
                    // not colors are read as 0.
                    mColors.recycle()
                }
                val mAdapterShape = ColorItemShape.CIRCLE
                val listener =
                    StepSixColorListener(fragment)
                fragment.colorAdapter = ColorPaletteAdapter(
                    mContext,
                    8,
                    mAdapterShape,
                    mColorPaletteItems,
                    listener,
                    -1,
                    -1,
                    -1
                )
                if (fragment.isEditMode) {
                    // In edit mode the saved secondary color is looked up in the same default
                    // color array, and a match replaces the position taken from the subscription
                    // value. If the array holds duplicates, the last matching index wins. If
                    // nothing matches, the earlier position is kept.
                    for ((index, value) in fragment.resources.getIntArray(R.array.colors_picker_default)
                        .withIndex()) {
                        if (fragment.secondaryColor == value) {
                            fragment.secondaryPickerPosition = index
                        }
                    }
                    fragment.selectPaletteItem(fragment.secondaryPickerPosition)
                } else {
                    fragment.selectPaletteItem(fragment.secondaryPickerPosition)
                }
                // The palette opens with its selection marked.
                fragment.colorAdapter!!.show()
            }
            8 -> {
                val fragment = target as BillingServiceStepTwoFragment
                fragment.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(fragment.getString(R.string.link_service_contract))
                    )
                )
                // This runs only after startActivity returns. If no app handles the ACTION_VIEW
                // intent, startActivity throws ActivityNotFoundException and the icon stays as it
                // was.
                fragment.binding!!.statusIcon.isEnabled = true
            }
            9 -> {
                (target as BindCompanyFragment).findNavController()
                    .navigate(R.id.bindCompanyFragment_to_billingServiceStepOneFragment, null, null)
            }
            10 -> {
                val fragment = target as BusinessFragment
                val companyName = fragment.binding!!.etCompanyName.text.toString()
                val companyDescription = fragment.binding!!.etCompanyContact.text.toString()
                // A blank contact field is stored as a single space, so the view model never
                // receives an empty or whitespace-only website value.
                val companyWebSite = if (companyDescription.isBlank()) " " else companyDescription
                fragment.viewModel.companyName.value = companyName
                fragment.viewModel.companyWebSite.value = companyWebSite
                val bundle = Bundle().apply {
                    // The destination receives the fragment's edit flag under the key EDIT_MODE.
                    putBoolean("EDIT_MODE", fragment.editMode)
                }
                fragment.findNavController()
                    .navigate(R.id.action_businessFragment_to_businessDetailsFragment, bundle, null)
            }
            11 -> {
                val fragment = target as CreateCompanyAssociationFragment
                fragment.createAssociation()
            }
            12 -> {
                val fragment = target as RemoveCompanyAssociationFragment
                // The biometric path runs only when the device reports BIOMETRIC_SUCCESS and the
                // password field is hidden. In every other case the typed password and the stored
                // account email are passed to signIn.
                if (BiometricManager.from(AMApplication.getAppContext())
                        .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
                    && fragment.binding!!.inputEditText.visibility == View.GONE
                ) {
                    try {
                        val viewModel = fragment.viewModel
                        // The cipher is built from the key under encryptionKeyAlias and wrapped in
                        // a CryptoObject, so a successful prompt authorizes that cipher. If the
                        // key has been permanently invalidated, getCipher throws
                        // KeyPermanentlyInvalidatedException. The key is then deleted and this
                        // click shows no prompt.
                        val cipher = viewModel.cryptographyManager.getCipher(viewModel.encryptionKeyAlias)
                        fragment.biometricPrompt.authenticate(
                            fragment.promptInfo,
                            BiometricPrompt.CryptoObject(cipher)
                        )
                    } catch (e: KeyPermanentlyInvalidatedException) {
                        fragment.viewModel.cryptographyManager.deleteKey()
                    }
                } else {
                    val email = AccountUtils.getAccountEmail(AMApplication.getAppContext())
                    fragment.viewModel.signIn(email, fragment.binding!!.inputEditText.text.toString())
                }
            }
            13 -> {
                val fragment = target as SubscriptionHistoryFragment
                val viewModel = fragment.viewModel
                // The purchase screen opens only when a company exists and it is not premium. Both
                // "no company" and "already premium" lead to the same alert. viewModel.value is
                // forced non-null.
                if (viewModel.value!!.stateService.hasCompany() && !viewModel.value!!.stateService.isPremium()) {
                    // The NavController is found from the clicked view, so the view must be
                    // non-null and sit inside a navigation host.
                    Navigation.findNavController(view!!)
                        .navigate(R.id.action_subscriptionHistoryFragment_to_billingServiceBuySubscriptionFragment, null, null)
                } else {
                    AlertUtil.showAlert(fragment.requireContext(), R.string.no_company_subscription_msg)
                }
            }
            14 -> {
                // A null phone is formatted into the URI as "tel:null".
                openDial((target as Employee).phone)
            }
            15 -> {
                SubscriptionDetailsFragment.onActionClicked(target as SubscriptionDetailsFragment)
            }

            16 -> (target as ChooseImageProviderDialog).apply {
                // The listener is a static field on the dialog class, shared by every instance,
                // and it is called before the dialog closes. dismissAllowingStateLoss lets the
                // dialog close even after the host's state has been saved. Any exception is only
                // logged.
                ChooseImageProviderDialog.listener.takeIf { it != null }?.onGallerySelected()
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("ChooseImageProviderDialog", "onClick: ", e)
                }
            }

            17 -> (target as ColorPaletteAdapter).apply {
                // Nothing happens when the picker dialog is null or not currently showing.
                pickerDialog?.takeIf { it.isShowing }?.dismiss()
            }

            18 -> (target as ResendCodeDialog).apply {
                // Like code 16, this calls the class-wide listener first and then closes the
                // dialog. Any exception during the dismissal is logged and swallowed.
                ResendCodeDialog.listener.takeIf { it != null }?.onResend()
                try {
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e)
                }
            }
            19 -> (target as ResetPasswordDialog).apply {
                try {
                    // A plain dismiss throws IllegalStateException once the host's state has been
                    // saved. The catch only logs it, so the dialog can stay open.
                    dismiss()
                } catch (e: Exception) {
                    Log.e("q4.g", "onClick: ", e)
                }
            }
            20 -> (target as LicenseAgreementDialog).apply {
                try {
                    // onAccept runs before dismissal. If it throws, the dismissal is skipped, the
                    // error is logged and the dialog stays visible.
                    listener?.onAccept()
                    dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("q4.m", "onClick: ", e)
                }
            }
            21 -> {
                val fragment = target as BindCFTVCameraIpFragment
                // With no association the camera is unselected and the screen goes back at once.
                // Otherwise the removal is confirmed through a dialog whose buttons report to
                // BindCFTVCameraIpDialogListener.
                if (fragment.viewModel.hasNoAssociation()) {
                    fragment.unselectCameraAndGoBack()
                } else {
                    val supportFragmentManager = fragment.requireActivity().supportFragmentManager
                    val params = CustomDialogFragment.CustomDialogParams(
                        title = fragment.getString(R.string.remove_association_message),

                        positiveButtonText = fragment.getString(R.string.accept),
                        negativeButtonText = fragment.getString(R.string.dialog_cancel),
                        listener = BindCFTVCameraIpDialogListener(fragment)
                    )
                    // Replace any dialog still shown under the same tag.
                    val transaction = supportFragmentManager.beginTransaction()
                    val previous = supportFragmentManager.findFragmentByTag("CustomDialogFragment")
                    if (previous != null) {
                        transaction.remove(previous)
                    }
                    // Because the transaction is on the back stack, pressing Back pops it and
                    // closes the dialog.
                    transaction.addToBackStack(null)
                    val dialog = CustomDialogFragment(params)
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    dialog.show(transaction, "CustomDialogFragment")
                }
            }
            22 -> (target as BindCFTVSelectionFragment).findNavController()
                .navigate(R.id.action_bindCFTVSelectionFragment_to_bindCFTVCameraIpFragment, null, null)
            23 -> (target as CFTVListFragment).findNavController()
                .navigate(R.id.action_dvrListFragment_to_addDvrFragment, null, null)
            24 -> (target as EditCFTVFragment).apply {
                val bundle = Bundle().apply {
                    putString("dvr_serial", viewModel.deviceNameError.value)
                }
                findNavController()
                    .navigate(R.id.unbindCftvFragment, bundle, null)
            }
            25 -> (target as ManuallyAddCFTVFragment).submitManualForm()
            26 -> (target as ScanAddCFTVFragment).apply {
                // This only hides the content layout. binding is forced non-null, so it throws if
                // the fragment's view has already been destroyed.
                binding!!.contentLayout.visibility = View.INVISIBLE
            }
            27 -> (target as SelectCamerasFragment).finishSelection()
            28 -> {
                val activity = target as CreateUserActivity
                // The view is forced non-null because ConfirmDialogListener keeps the clicked
                // view.
                val clickedView = view!!
                // The agreement dialog is shown only for a valid form and while this flag in
                // APP_SETTINGS is unset. The shown state is recorded before the dialog opens.
                if (activity.isFormValid() && !activity.appContext.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                        .getBoolean("pref_software_license_agreement_dialog", false)
                ) {
                    AccountUtils.setLicenseAgreementDialogShown(activity.appContext, true)
                    val dialog = LicenseAgreementDialog()
                    // These flags are class-level, so they are reset before each new dialog. That
                    // way a fresh dialog starts as not scrolled and not accepted, whatever an
                    // earlier instance left behind.
                    LicenseAgreementDialog.scrolledToBottom = false
                    LicenseAgreementDialog.accepted = false
                    dialog.setRetainInstance(true)
                    // Back presses and outside taps do not close the dialog. Closing it depends on
                    // its own buttons and the listener.
                    dialog.isCancelable = false
                    dialog.listener = ConfirmDialogListener(activity, clickedView, dialog)
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    dialog.show(activity.supportFragmentManager, "SOFTWARE_LICENSE_AGREEMENT_DIALOG")
                }
            }
            else -> (target as PasswordEditTextLayout).apply {
                // The caret position is saved before the toggle and restored afterwards, so the
                // cursor stays where the user left it after updatePasswordVisibility changes how
                // the field shows its text.
                val selection = binding.primaryView.selectionEnd
                passwordVisible = !passwordVisible
                updatePasswordVisibility()
                binding.primaryView.setSelection(selection)
            }
        }
    }

    private fun newSubscribe(fragment: BillingServiceBuySubscriptionFragment) {
        // Shows a loading message, then asks the billing view model to check existing purchases.
        // This method does not hide the loading state itself.
        fragment.showLoadingRes(R.string.msg_making_purchase)
        fragment.billingViewModel.checkActivitePurchases()
    }

    private fun reconnectLayout(fragment: ReconnectDeviceFragment) {
        Log.d("ReconnectDeviceFragment", "reconnectLayout() called")
        // Reconnects to the saved device only when a network is available. Otherwise it shows the
        // no-connection error. stationConnection is forced non-null on the connected path.
        if (NetworkUtils.isNetworkConnected()) {
            val stationConnection = fragment.stationConnection!!
            stationConnection.connectToSoltaVo(stationConnection.getSavedSoltaVo())
        } else {
            fragment.showErrorMsg(fragment.getString(R.string.error_no_internet_connection))
        }
    }

    private fun startEdition(fragment: BillingServiceEditFragment) {
        fragment.findNavController().navigate(R.id.action_billingServiceEditFragment_to_billingServiceStepElevenFragment, null, null)
    }

    private fun openDial(phone: String?) {
        val intent = Intent(Intent.ACTION_DIAL)
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context rather than from an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = Uri.parse("tel:$phone")
        AMApplication.getAppContext().startActivity(intent)
    }
}
