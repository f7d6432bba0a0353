/*
 * A single View.OnClickListener serves many screens and dialogs. The integer action picks a branch
 * in onClick, which casts target to the type that branch expects and then acts on it: it navigates
 * with the fragment's NavController, calls into a view model, dismisses a dialog, or opens another
 * dialog or activity. The listener keeps no state of its own, and everything read or changed lives
 * on target, its view model, or static listener fields on dialog classes. The action value and the
 * target type must match, or the cast throws a ClassCastException at click time. Any action
 * outside 0..28 falls to the else branch, which treats target as a DefaultDialogFragment.
 */
package br.virtus.jfl.amiot

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.PopupMenu

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.BIOMETRIC_SUCCESS
import androidx.biometric.BiometricPrompt
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController

import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.ColorItemShape
import br.virtus.amiot.utils.NetworkUtils
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel
import br.virtus.jfl.amiot.billing.model.subscription.Subscription.State.BILLING_RETRY_PERIOD
import br.virtus.jfl.amiot.billing.model.subscription.Subscription.State.CANCELLED
import br.virtus.jfl.amiot.billing.model.subscription.Subscription.State.GRACE_PERIOD
import br.virtus.jfl.amiot.billing.model.subscription.Subscription.State.HOLD
import br.virtus.jfl.amiot.billing.ui.BillingServiceRemoveCompanyFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepEightFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepFiveFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepFourFragment
import br.virtus.jfl.amiot.billing.ui.ColorSelectionListener
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepOneFragment
import br.virtus.jfl.amiot.billing.ui.BillingServiceStepTwoFragment
import br.virtus.jfl.amiot.billing.ui.BindCompanyFragment
import br.virtus.jfl.amiot.billing.ui.CompanyDetailsFragment
import br.virtus.jfl.amiot.billing.ui.EmployeeFragment
import br.virtus.jfl.amiot.billing.ui.subscriptiondetails.SubscriptionDetailsFragment
import br.virtus.jfl.amiot.domain.Employee
import br.virtus.jfl.amiot.ui.about.AboutFragment
import br.virtus.jfl.amiot.ui.bindcftv.BindCFTVDvrDialogListener
import br.virtus.jfl.amiot.ui.bindcftv.BindCFTVDvrFragment
import br.virtus.jfl.amiot.ui.bindcftv.BindCFTVSelectionFragment
import br.virtus.jfl.amiot.ui.cftvmanager.EditCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.ScanAddCFTVFragment
import br.virtus.jfl.amiot.ui.cftvmanager.UnbindCFTVDeviceFragment
import br.virtus.jfl.amiot.ui.cftvplayer.speed.SpeedControllerView
import br.virtus.jfl.amiot.ui.createuser.CreateUserActivity
import br.virtus.jfl.amiot.ui.createuser.ImageSourceListener
import br.virtus.jfl.amiot.ui.deleteuser.DeleteUserFragment
import br.virtus.jfl.amiot.ui.dialogs.ConnectAgainDialog
import br.virtus.jfl.amiot.ui.dialogs.CustomDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.DefaultDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.ZoneSearchDialog
import app.dialogs.ChooseImageProviderDialog
import app.dialogs.ColorPaletteAdapter
import app.dialogs.LicenseAgreementDialog
import app.dialogs.ParentDismissListener
import app.dialogs.ResendCodeDialog
import app.dialogs.ResetPasswordDialog
import app.dialogs.SearchDialog

// Shared click listener; [action] selects which handler runs for [target].
class ActionClickListener(val target: Any, val action: Int) : View.OnClickListener {
    /**
     * view is the clicked View, and only branch 22 reads it, as the anchor for its popup menu;
     * every other branch works on target alone.
     */
    override fun onClick(view: View) {
        when(action) {
            0 -> {
                // The bare cast statement smart-casts target for the rest of the branch, and the
                // retry listener receives the ReconnectView itself rather than the clicked view.
                target as ReconnectView
                target.retryListener?.onClick(target)
            }
            1 -> {
                target as BillingServiceRemoveCompanyFragment
                val biometricManager = BiometricManager.from(AMApplication.AppUtils.getAppContext())
                // Any result other than BIOMETRIC_SUCCESS, such as missing hardware or no enrolled
                // biometrics, goes straight to password sign-in with the typed text.
                when (biometricManager.canAuthenticate()) {
                    BIOMETRIC_SUCCESS ->
                        if (target.binding!!.inputEditText.visibility == View.GONE) {
                            try {
                                // The cipher for the stored key alias is wrapped in a CryptoObject
                                // so the prompt unlocks it only after a successful biometric
                                // check.
                                val cipher = target.viewModel.cryptographyManager.getCipher(target.viewModel.encryptionKeyAlias)
                                target.biometricPrompt.authenticate(target.promptInfo, BiometricPrompt.CryptoObject(cipher))
                            } catch (e: KeyPermanentlyInvalidatedException) {
                                val cryptographyManager = target.viewModel.cryptographyManager
                                // The keystore throws KeyPermanentlyInvalidatedException once the
                                // key can no longer be used, for example after new biometrics are
                                // enrolled. The key is deleted and no prompt is shown on this
                                // click.
                                cryptographyManager.deleteKey()
                            }
                        } else {
                            // The account email is paired with the field text, so this sign-in
                            // matches the non-biometric branch below.
                            val emailAddress = AccountUtils.getAccountEmail(AMApplication.AppUtils.getAppContext())
                            target.viewModel.signIn(emailAddress, target.binding!!.inputEditText.text.toString())
                        }
                    else -> {
                        val emailAddress = AccountUtils.getAccountEmail(AMApplication.AppUtils.getAppContext())
                        target.viewModel.signIn(emailAddress, target.binding!!.inputEditText.text.toString())
                    }
                }
            }
            2 -> {
                target as BillingServiceStepEightFragment
                target.serviceViewModel.uploadImage()
            }
            3 -> {
                target as BillingServiceStepFiveFragment
                // In edit mode the image is uploaded at once. Otherwise the chosen colour and its
                // position are logged and the flow moves on to step six.
                if (target.editMode) {
                    target.viewModel.uploadImage()
                } else {
                    val tag = "BillingServiceStepFiveF"
                    Log.d(tag,"sendColor primaryInt : ${target.sendColor}")
                    Log.d(tag,"sendColor colorPrimaryPosition  : ${target.sendPosition}")
                    target.findNavController().navigate(R.id.action_billingServiceStepFiveFragment_to_billingServiceStepSixFragment)
                }
            }
            4 -> {
                target as BillingServiceStepFourFragment
                val context = target.context
                val colorPalette = ArrayList<ColorPaletteItemModel>()

                // When context is null the palette stays empty. Otherwise each colour in the typed
                // array becomes one item, with 0 used for entries that don't resolve to a colour,
                // and recycle releases the typed array afterwards.
                context?.let {
                    it.resources.obtainTypedArray(R.array.colors_picker_default).apply {
                        for (i in 0 until this.length()) {
                            val colorItem = ColorPaletteItemModel(this.getColor(i, 0))
                            colorPalette.add(colorItem)
                        }
                        recycle()
                    }
                }
                val colorPicker = ColorPaletteAdapter(context, 8,
                        ColorItemShape.CIRCLE, colorPalette,
                        ColorSelectionListener(target), -1, -1, -1)
                // The adapter is stored on target, and the lines below reach it through
                // target.colorPicker.
                target.colorPicker = colorPicker
                if (target.isEditMode) {
                    // Edit mode maps the stored colour int back to a palette index by comparing it
                    // against the same array resource the palette was built from.
                    val primaryColors = target.resources.getIntArray(R.array.colors_picker_default)
                    // Every entry is scanned, so if a colour appears more than once, the last
                    // matching index wins. With no match, entryBgColorPosition keeps whatever
                    // value it had before.
                    primaryColors.forEachIndexed { index, i ->
                        if (target.entryBgColorInt == i) {
                            target.entryBgColorPosition = index
                        }
                    }

                    val position = target.entryBgColorPosition
                    // For example, if entryBgColorInt equals the third array entry, position is 2,
                    // so item 2 is flagged selected and the adapter is refreshed. A position
                    // outside 0..31 leaves the selection at -1. position.toString().toInt() gives
                    // back the same Int.
                    if (position in 0..31) {
                        target.colorPicker!!.selectedPosition = position.toString().toInt()
                        target.colorPicker!!.apply {
                            items[position.toString().toInt()].isSelected = true
                            notifyDataChanged()
                        }
                    } else {
                        target.colorPicker!!.selectedPosition = (-1).toString().toInt()
                        target.colorPicker!!.notifyDataChanged()
                    }

                } else {
                    // A new entry starts with no colour selected, passed to select as the string
                    // "-1".
                    colorPicker.select((-1).toString())
                    target.colorPicker!!.notifyDataChanged()
                }
            }
            5 -> {
                target as BillingServiceStepOneFragment
                target.findNavController().navigate(R.id.action_billingServiceStepOneFragment_to_billingServiceStepTwoFragment)
            }
            6 -> {
                target as BillingServiceStepTwoFragment
                // Edit mode returns to the edit screen instead of continuing to step three.
                if (target.editMode) {
                    target.findNavController().navigate(R.id.action_billingServiceStepTwoFragment_to_billingServiceEditFragment)
                } else {
                    target.findNavController().navigate(R.id.action_billingServiceStepTwoFragment_to_billingServiceStepThreeFragment)
                }
            }
            7 -> {
                target as BindCompanyFragment
                target.findNavController().navigate(R.id.bindCompanyFragment_to_createCompanyAssociationFragment)
            }
            8 -> {
                target as CompanyDetailsFragment
                target.findNavController().navigate(R.id.action_companyDetailsFragment_to_removeCompanyAssociationFragment)
            }
            9 -> {
                target as EmployeeFragment
                val isExistingEmployee = target.hasEmployee
                // The three input views are cast to EditText to read their text, which becomes the
                // employee's name, contact and role, in that order.
                val employee = Employee((target.binding!!.etEmployeeName as EditText).text.toString(), (target.binding!!.etEmployeeContact as EditText).text.toString(), (target.binding!!.etEmployeeRole as EditText).text.toString())
                val employeeList = target.viewModel.employeeList
                // An existing employee is replaced in a copy of the list at the index of the
                // element equal to target.employee. Assigning the copy back to the LiveData lets
                // observers see the change.
                if (isExistingEmployee) {
                    val list: MutableList<Employee> = employeeList.value?.toMutableList() ?: mutableListOf()
                    list[list.indexOf(target.employee)] = employee
                    employeeList.value = list
                } else {
                    // A new employee is appended, and a null list starts as a one-item list.
                    employeeList.value = employeeList.value?.plus(employee) ?: listOf(employee)
                }
                // The bundle tells the business details screen that an employee was saved and
                // whether it is in edit mode.
                target.findNavController().navigate(R.id.action_employeeFragment_to_businessDetailsFragment, Bundle().also {
                    it.putBoolean("EMPLOYEE_CREATED", true)
                    it.putBoolean("EDIT_MODE", target.editMode)
                })
            }
            10 -> {
                target as Employee
                val phone = target.phone
                // ACTION_DIAL opens the dialer with the number filled in but doesn't place the
                // call.
                val intent = Intent(Intent.ACTION_DIAL)
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.data = Uri.parse("tel:$phone")
                AMApplication.AppUtils.getAppContext().startActivity(intent)
            }
            11 ->
                with(target as SubscriptionDetailsFragment) {
                    // Grace period, hold, billing retry and cancelled states reload the
                    // subscriptions. Any other state goes to the purchase screen.
                    if (subscription?.state == GRACE_PERIOD.status ||
                        subscription?.state == HOLD.status ||
                        subscription?.state == BILLING_RETRY_PERIOD.status ||
                        subscription?.state == CANCELLED.status
                    ) {
                        loadSubscriptions()
                    } else {
                        target.findNavController().navigate(R.id.action_subscriptionDetailsFragment_to_subscriptionPurchaseFragment)
                    }
                }
            12 -> {
                target as ResendCodeDialog
                // The static listener is notified before the dialog closes.
                // dismissAllowingStateLoss lets the dismissal go ahead even after state has been
                // saved, and any failure is only logged.
                ResendCodeDialog.listener?.onConfirm()
                try {
                    target.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e)
                }
            }
            13 -> {
                target as ResetPasswordDialog
                // When no static listener is set, nothing happens here except the dismiss below.
                ResetPasswordDialog.listener?.let { listener ->
                    if (NetworkUtils.isNetworkAvailable()) {
                        listener.onEmail(target.email)
                    } else {
                        val message = target.getString(R.string.error_no_internet_connection)
                        try {
                            // The error dialog gets a ParentDismissListener wrapping this dialog
                            // and is kept in target.parent, and it is made non-cancelable before
                            // being shown.
                            val errorDialog = CustomErrorDialog.CustomErrorDialogFactory.newInstanceWithListener(target.requireActivity().supportFragmentManager, message,
                                    ParentDismissListener(target))
                            target.parent = errorDialog
                            errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                            target.parent!!.isCancelable = false
                            // The dialog is shown only while fragmentManager is non-null, and a
                            // failed show is logged.
                            if (target.fragmentManager != null) {
                                try {
                                    target.parent!!.show(target.requireActivity().supportFragmentManager)
                                } catch (e: java.lang.Exception) {
                                    Log.e("-APP-", "[CreateAccountActivity] Show MigrationError Dialog MigrationError")
                                    Log.e("-APP-", e.message ?: "")
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            Log.e("ResetUserPasswordDialog showError", e.message ?: "")
                        }
                    }
                }
                try {
                    // The reset dialog is dismissed whether or not the email was sent or the error
                    // dialog appeared.
                    target.dismiss()
                } catch (e: Exception) {
                    Log.e("q4.g", "onClick: ", e)
                }
            }
            14 -> {
                target as SearchDialog
                Log.d("SearchDialog", "onCreateView::btOkMessage::setOnClickListener::onClick")
                // resetSelection runs after this try block, so the static selection is cleared
                // even if dismiss throws.
                try {
                    target.dismiss()
                } catch (e: Exception) {
                    Log.e("SearchDialog", "onClick: ", e)
                }
                SearchDialog.resetSelection()
            }
            15 -> {
                target as LicenseAgreementDialog
                try {
                    // The accept button (enabled by the checkbox) takes the listeners' accepting path,
                    // onDecline; the decline button calls onAccept. If it throws,
                    // dismissAllowingStateLoss is skipped and the dialog stays open.
                    target.listener?.onDecline()
                    target.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("q4.m", "onClick: ", e)
                }
            }
            16 -> {
                target as AboutFragment
                // ACTION_VIEW hands the contract URI from the string resource to whichever app
                // handles it.
                target.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target.getString(R.string.link_service_contract))))
            }
            17 -> {
                target as BindCFTVDvrFragment
                // When an association exists the screen navigates back. Otherwise a confirmation
                // dialog is shown whose listener wraps this fragment.
                if (target.viewModel.hasAssociation()) {
                    target.navigateBack()
                } else {
                    val supportFragmentManager = target.requireActivity().supportFragmentManager
                    val params = CustomDialogFragment.CustomDialogParams(
                        target.getString(R.string.remove_association_message),
                        positiveButtonText = target.getString(R.string.accept),
                        negativeButtonText = target.getString(R.string.dialog_cancel),
                        listener = BindCFTVDvrDialogListener(target)
                    )

                    // Replace any dialog already shown under the same tag
                    val transaction = supportFragmentManager.beginTransaction()
                    supportFragmentManager.findFragmentByTag("CustomDialogFragment")?.let {
                        transaction.remove(it)
                    }
                    // The transaction is added to the back stack, so Back pops the dialog, and
                    // show with the transaction commits the removal and the new dialog together.
                    transaction.addToBackStack(null)
                    val dialog = CustomDialogFragment(params)
                    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                    dialog.show(transaction, "CustomDialogFragment")
                }
            }
            18 -> {
                target as BindCFTVSelectionFragment
                target.findNavController().navigate(R.id.action_bindCFTVSelectionFragment_to_bindCFTVDvrFragment)
            }
            19 -> {
                (target as EditCFTVFragment).submitEdit()
            }
            20 -> {
                target as ScanAddCFTVFragment
                target.findNavController().navigate(R.id.action_addDvrFragment_to_manuallyAddDvrFragment)
            }
            21 -> {
                (target as UnbindCFTVDeviceFragment).unbind()
            }
            22 -> {
                target as SpeedControllerView
                // The view's own click listener runs first. The popup is then anchored on the
                // clicked view, and target handles the chosen menu item.
                target.clickListener?.onClick(target)
                val popup = PopupMenu(target.context, view)
                popup.setOnMenuItemClickListener(target)
                popup.inflate(R.menu.zoom_options)
                popup.show()
            }
            23 -> {
                target as CreateUserActivity
                // The static listener is set before the dialog is created, so the dialog can
                // report the chosen image source back to the activity.
                ChooseImageProviderDialog.listener = ImageSourceListener(target)
                val dialog = ChooseImageProviderDialog()
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                dialog.show(target.supportFragmentManager, "emailConfirmation")
            }
            24 -> {
                // The work is handed to a companion function that takes the fragment itself.
                DeleteUserFragment.showDeleteUserDialog(target as DeleteUserFragment)
            }
            25 -> {
                target as ZoneSearchDialog
                // Here dismiss is called directly, with no try block around it.
                target.dismiss()
            }
            26 -> {
                target as ConnectAgainDialog
                try {
                    target.dismiss()
                } catch (e: Exception) {
                    Log.e("ConnectingAgainDialog", "onClick: ", e)
                }
            }
            27 -> {
                target as CustomDialogFragment
                // The negative-button callback runs before the dialog closes through
                // dismissSafely.
                target.params.listener?.onNegativeClick()
                target.dismissSafely()
            }
            28 -> {
                target as CustomErrorDialog
                // The confirm callback fires before dismissal, and a failed dismissal is only
                // logged.
                target.dismissListener?.onConfirm()
                try {
                    target.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("CustomErrorDialog", "onClick: ", e)
                }
            }
            else -> {
                // Any action not matched above arrives here, so target must be a
                // DefaultDialogFragment, which is dismissed allowing state loss.
                target as DefaultDialogFragment
                try {
                    target.dismissAllowingStateLoss()
                } catch (e: Exception) {
                    Log.e("CustomSoftwareUpdateDia", "onClick: ", e)
                }
            }
        }
    }
}
