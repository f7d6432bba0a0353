/*
 * Confirms removal of the company association by re-authenticating the user, either through a
 * strong biometric prompt or a typed password, before calling viewModel.signIn. onCreateView must
 * run first: it builds the binding that every later step dereferences. onViewCreated then sets up
 * the prompt, chooses the starting mode from the stored biometric state and wires the button, the
 * text watcher and the observers. The visibility of the password field acts as the mode switch
 * shared by all of these handlers. Status objects from exposedStatus drive the wait dialog, toasts
 * and the return to settings. The shared billing model supplies the company name and website.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBindings
import app.binding.ValidatedInputBinding
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.RealTimeInputValidatorEditText
import br.virtus.amiot.utils.WhitespaceStripErrorFilter
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.KeystoreCipherHelper
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import java.util.concurrent.Executor
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class RemoveCompanyAssociationFragment : Fragment() {

    /**
     * Valid only between onCreateView and onDestroy; every handler below reads it with !!, so it
     * throws if it runs while the binding is null.
     */
    var binding: ValidatedInputBinding? = null


    /**
     * promptInfo, executor and biometricPrompt are assigned in onViewCreated before the click
     * listener that uses them is attached.
     */
    lateinit var promptInfo: BiometricPrompt.PromptInfo
    lateinit var executor: Executor
    lateinit var biometricPrompt: androidx.biometric.BiometricPrompt
    /**
     * Holds the last wait dialog shown for a loading status; hideLoading falls back to a lookup by
     * the "waiting_fragment" tag when this is null.
     */
    var waitingDialog: WaitDialog? = null

    val viewModel: RemoveCompanyAssociationViewModel by inject()

    /**
     * sharedViewModel scopes this to the host activity, so the company name and website it holds
     * are shared with other fragments of that activity.
     */
    val billingViewModel: BillingServiceViewModel by sharedViewModel()

    /**
     * Dismisses the wait dialog, whether it was kept in the field or only survives in the
     * activity's fragment manager; dismissAllowingStateLoss lets it run after state is saved, and
     * any exception is only logged.
     */
    fun hideLoading() {
        try {

            if(waitingDialog == null) {
                waitingDialog = (requireActivity().supportFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?)
            }

            if(waitingDialog != null) {
                waitingDialog!!.dismissAllowingStateLoss()
                Log.d(TAG, "hideLoading() called waitingDialog not added")
            }

        }catch (e:Exception){
            Log.e(TAG, "hideLoading: ", e)
        }
    }
    companion object{
        private const val TAG = "BillingServiceRemoveCompanyFragment"
    }



    /**
     * Inflates the layout and checks the required children in a fixed order, keeping missingId on
     * the ID under test. Example: if textViewInfo is absent, the lookups from btConfirm through
     * imageView5 succeed, missingId is then R.id.textViewInfo, and the thrown message names it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.fragment_remove_company_association, container, false)
        // every view of the layout must exist; the first missing one is reported
        var missingId = R.id.btConfirm
        val button = ViewBindings.findChildViewById<AppCompatButton>(view, missingId)
        if (button != null) {
            missingId = R.id.card_view
            if (ViewBindings.findChildViewById<CardView>(view, missingId) != null) {
                missingId = R.id.cl3
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) != null) {
                    missingId = R.id.etAccountPassword
                    val input = ViewBindings.findChildViewById<RealTimeInputValidatorEditText>(view, missingId)
                    if (input != null) {
                        missingId = R.id.imageView5
                        if (ViewBindings.findChildViewById<ImageView>(view, missingId) != null) {
                            missingId = R.id.textViewInfo
                            if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                missingId = R.id.tvSubTitle
                                val subTitle = ViewBindings.findChildViewById<TextView>(view, missingId)
                                if (subTitle != null) {
                                    missingId = R.id.tvTitle
                                    val title = ViewBindings.findChildViewById<TextView>(view, missingId)
                                    if (title != null) {
                                        missingId = R.id.viewBottomBtn
                                        if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                                            missingId = R.id.viewCard
                                            if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                                                missingId = R.id.viewTopBtn
                                                if (ViewBindings.findChildViewById<View>(view, missingId) != null) {
                                                    // The cast requires the layout root to be a
                                                    // ConstraintLayout; any other root throws a
                                                    // ClassCastException instead of the missing-view
                                                    // error.
                                                    val root = view as ConstraintLayout
                                                    // Only four of the found views go into the binding
                                                    // with the root; the other seven are only checked
                                                    // for presence.
                                                    binding = ValidatedInputBinding(root, button, input, subTitle, title, 1)
                                                    return root
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/name form, so the message
        // names the view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")

    }

    override fun onDestroy() {
        super.onDestroy()
        // After this the binding is null, so any callback that still runs and reads binding!!
        // throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // A helper exists before any prompt runs; onAuthenticationSucceeded replaces it with a new
        // instance before it encrypts.
        viewModel.cryptographyManager = KeystoreCipherHelper()

        // The main executor delivers the prompt callbacks on the UI thread, where they change
        // views and show toasts directly.
        this.executor = ContextCompat.getMainExecutor(AMApplication.applicationContext())
        // Passing the fragment ties the prompt to this fragment's lifecycle.
        this.biometricPrompt = androidx.biometric.BiometricPrompt(
            this, executor,
            object : androidx.biometric.BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {

                    // Every error code disables submit and clears the field. Only lockout,
                    // permanent lockout, the negative button and a user cancel make the password
                    // field visible.
                    binding!!.connectButton.isEnabled = false
                    binding!!.inputEditText.setText("")
                    when (errorCode) {
                        BiometricPrompt.ERROR_LOCKOUT -> {
                            binding!!.inputEditText.visibility = View.VISIBLE

                            Toast.makeText(
                                requireContext(),
                                getString(R.string.biometric_msg_locked),
                                Toast.LENGTH_SHORT
                            ).show()

                        }
                        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                            binding!!.inputEditText.visibility = View.VISIBLE

                            Toast.makeText(
                                requireContext(),
                                getString(R.string.biometric_msg_permanent_locked),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_USER_CANCELED -> {
                            binding!!.inputEditText.visibility = View.VISIBLE
                        }
                    }

                }

                // Called for a biometric that is not recognized while retries remain; the prompt
                // stays open, so only a toast is shown and the views keep their state.
                override fun onAuthenticationFailed() {
                    Toast.makeText(
                        AMApplication.applicationContext(),
                        getString(R.string.biometric_msg_failed), Toast.LENGTH_SHORT
                    )
                        .show()
                }

                // Joins the device descriptor and the account email with a separator, then
                // encrypts that string with the cipher from the prompt's CryptoObject. It stores
                // the ciphertext and the IV, then signs in with the two parts. Any exception along
                // the way switches the screen to password mode.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    val email =
                        AccountUtils.getAccountEmail(
                            AMApplication.applicationContext()
                        )
                    val descriptor =
                        AccountUtils.getDeviceDescriptor(
                            AMApplication.applicationContext(),
                            email
                        )
                    // Example: descriptor X and email Y give the string X/----/Y.
                    val credentials = "$descriptor/----/$email"

                    try {
                        viewModel.cryptographyManager = KeystoreCipherHelper()
                        val cipher = result.cryptoObject?.cipher
                        val encrypted = viewModel.cryptographyManager.encryptData(credentials, cipher!!)
                        viewModel.cryptographyManager.saveCiphertext(
                            AMApplication.applicationContext(),
                            encrypted.ciphertext
                        )
                        viewModel.cryptographyManager.saveInitializationVector(
                            AMApplication.applicationContext(),
                            encrypted.initializationVector
                        )
                        // Splitting on the same separator gives [descriptor, email] when neither
                        // part contains it. signIn therefore gets the email first and the
                        // descriptor in the second slot, the slot the password path fills with the
                        // typed text.
                        val parts = credentials.split("/----/")
                        viewModel.signIn(parts[1], parts[0])

                        Toast.makeText(
                            AMApplication.applicationContext(),
                            getString(R.string.biometric_msg_success), Toast.LENGTH_SHORT
                        )
                            .show()
                    } catch (e: Exception) {
                        Log.e("SettingsViewModel", "exc:$e")
                        // As on a prompt error: the password field takes over.
                        binding!!.connectButton.isEnabled = false
                        binding!!.inputEditText.visibility = View.VISIBLE
                        Toast.makeText(requireContext(), getString(R.string.generic_error), Toast.LENGTH_SHORT).show()
                    }
                }

            })

        // Only strong-class biometrics are allowed. The negative button text is required when
        // device credentials are not allowed, and pressing that button arrives in
        // onAuthenticationError as ERROR_NEGATIVE_BUTTON, which reveals the password field.
        this.promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_title))
            .setSubtitle(getString(R.string.biometric_subtitle))
            .setNegativeButtonText(getString(R.string.biometric_button_back))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()


        billingViewModel.setIdleStatus()

        // Assigning the array replaces any filters the field already had with this single filter.
        binding!!.inputEditText.filters = arrayOf<InputFilter>(WhitespaceStripErrorFilter(binding!!.inputEditText))

        // states 2 and 3 confirm with biometrics, so the password field is hidden
        val biometricState = AccountUtils.getBiometricState(AMApplication.applicationContext())
        if (biometricState == 2 || biometricState == 3) {
            binding!!.inputEditText.visibility = View.GONE
            // With the field hidden, the button starts enabled so the prompt can be opened without
            // typing.
            binding!!.connectButton.isEnabled = true
        } else {
            binding!!.inputEditText.visibility = View.VISIBLE
            // In password mode the button starts disabled; the text watcher enables it once the
            // field has text.
            binding!!.connectButton.isEnabled = false
        }

        // Visibility decides the path: GONE opens the prompt, anything else sends the typed
        // password. Because the error handlers reveal the field, the next click after an error
        // takes the password path.
        val listener = View.OnClickListener {
            if (binding!!.inputEditText.visibility == View.GONE) {
                biometricPrompt.authenticate(promptInfo)
            } else {
                viewModel.signIn(
                    AccountUtils.getAccountEmail(AMApplication.applicationContext()),
                    binding!!.inputEditText.text.toString()
                )
            }
        }

        binding!!.connectButton.setOnClickListener(listener)



        // Observing with viewLifecycleOwner stops status delivery once the view is destroyed.
        viewModel.exposedStatus.observe(viewLifecycleOwner) { model ->
            when(model) {
                is RemoveCompanyError -> {
                    // Like a prompt error, an error status forces password mode with an empty
                    // field and a disabled button.
                    binding!!.inputEditText.visibility = View.VISIBLE
                    binding!!.connectButton.isEnabled = false
                    binding!!.inputEditText.setText("")
                    Toast.makeText(
                        context,
                        model.message,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is RemoveCompanyLoading -> {
                    val hint = model.message ?: getString(R.string.hint_please_wait)
                    try {
                        val fragmentManager = requireActivity().supportFragmentManager
                        // Kept in waitingDialog so that hideLoading can dismiss it without a tag
                        // lookup.
                        waitingDialog = WaitDialog.WaitDialogFactory.getInstanceWithFlag(hint,fragmentManager,true)
                        waitingDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)

                        waitingDialog!!.showWithDefaults(requireActivity().supportFragmentManager)
                        // The local copy makes the delayed dismiss target this dialog even if
                        // waitingDialog is replaced by a later loading status; the delay is 10000
                        // ms, ten seconds.
                        val dialog = waitingDialog!!
                        // close the dialog if loading is never hidden
                        Handler(Looper.getMainLooper()).postDelayed({ dialog.dismissAllowingStateLoss() }, 10000L)
                    }catch (e:Exception){
                        Log.e(TAG, "showLoading: ", e)
                    }
                }

                // Matched by equality rather than by is, so RemoveCompanyHideLoading is compared
                // as a value.
                RemoveCompanyHideLoading -> {
                    hideLoading()
                }
                is RemoveCompanySuccessRemoveCompany -> {
                    hideLoading()

                    Toast.makeText(context, getString(R.string.billing_service_step_eleven_text3), Toast.LENGTH_SHORT).show()
                    val args = Bundle()
                    // The settings destination receives COLOR_CHANGED set to true; navigating by
                    // an action ID needs the current destination to be this fragment.
                    args.putBoolean("COLOR_CHANGED", true)
                    findNavController().navigate(R.id.action_removeCompanyAssociationFragment_to_settingsFragment, args, null)

                }
                is RemoveCompanyShowFeedbackToast -> {
                    Toast.makeText(context, model.message, Toast.LENGTH_SHORT).show()
                }

                is RemoveCompanyNetworkOffline -> {
                    Toast.makeText(context, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show()
                }
                else -> Log.e(TAG, "subscribeToModel: no status observer")
            }

        }




        binding!!.inputEditText.addTextChangedListener(object : TextWatcher {
            // Runs on every edit but changes the button only in password mode. The setText("") in
            // the prompt error handler runs while the field may still be hidden, so it leaves the
            // button as that handler set it. Example: one typed character gives length 1, which
            // enables the button; clearing the field disables it.
            override fun afterTextChanged(editable: Editable) {

                val text = binding!!.inputEditText.text.toString()

                if (binding!!.inputEditText.visibility == View.VISIBLE)
                    binding!!.connectButton.isEnabled = text.length >= 1
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


        billingViewModel.companyName.observe(viewLifecycleOwner) {
            // A blank name shows an alert whose action goes back to settings; any other name fills
            // inputHint.
            if(it.isBlank()){
                AlertUtil.showAlert(
                    requireContext(),
                    AlertUtil.AlertConfig(R.string.msg_failure_to_recovery_company),
                    {
                        findNavController().navigate(R.id.action_removeCompanyAssociationFragment_to_settingsFragment)
                    })
            }else{
                    binding!!.inputHint.text = it
            }
        }

        billingViewModel.companyWebSite.observe(viewLifecycleOwner) {
            // The website fills validationMessage with no blank check.
            binding!!.validationMessage.text = it
        }

        // The fetch result fills the same two views as the LiveData observers above, so whichever
        // of them delivers last decides the text shown. On failure it shows the same alert as a
        // blank name, which leads back to settings, and logs the exception.
        billingViewModel.fetchCompany().observe(viewLifecycleOwner) { result ->
            result.fold(
                { company : CompanyModel ->
                    binding!!.inputHint.text = company.companyName
                    binding!!.validationMessage.text = company.companyWebSite
                },
                { exception : Exception ->
                    AlertUtil.showAlert(
                        requireContext(),
                        AlertUtil.AlertConfig(R.string.msg_failure_to_recovery_company),
                        {
                            findNavController().navigate(R.id.action_removeCompanyAssociationFragment_to_settingsFragment)
                        })
                    Log.e(TAG, "handleFetchError: msg ${exception.message}", exception)
                })
        }


    }

}
