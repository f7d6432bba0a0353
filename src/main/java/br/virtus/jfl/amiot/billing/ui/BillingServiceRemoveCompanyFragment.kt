/*
 * Runs a screen where the user confirms removing a company, either by typing into a text field or
 * by a strong biometric prompt. onViewCreated wires the prompt callbacks, a text watcher and
 * observers on the injected view model's event stream and on the shared billing view model's
 * company name and website. A NavigateToCreateUserEvent starts a company fetch, and
 * handleFetchComplete then calls removeCompany only when the subscription is expired or cancelled.
 * The wait dialog is held in waitingDialog between LoadingEvent and hideLoading2, and
 * ShowBiometricPromptEvent ends the flow by navigating to settings.
 */
package br.virtus.jfl.amiot.billing.ui

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import android.text.Editable
import android.text.TextWatcher
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import java.util.concurrent.Executor
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.billing.model.subscription.isExpiredOrCancelled
import br.virtus.jfl.amiot.domain.CompanyModel
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.signin.ErrorEvent
import br.virtus.jfl.amiot.ui.signin.HideLoadingEvent
import br.virtus.jfl.amiot.ui.signin.LoadingEvent
import br.virtus.jfl.amiot.ui.signin.NoInternetConnectionEvent
import br.virtus.jfl.amiot.ui.signin.NavigateToCreateUserEvent
import br.virtus.jfl.amiot.ui.signin.ShowBiometricPromptEvent
import br.virtus.jfl.amiot.ui.signin.ShowFeedbackToastEvent
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.KeystoreCipherHelper
import br.virtus.amiot.utils.WhitespaceStripErrorFilter
import br.virtus.amiot.utils.observeWith
import app.binding.ValidatedInputBinding

class BillingServiceRemoveCompanyFragment : Fragment() {
    /**
     * Koin injects this view model per fragment, while sharedViewModel takes billingViewModel from
     * the host activity's scope, so other screens of that activity see the same company data.
     */
    val viewModel: BillingServiceRemoveCompanyViewModel by inject()
    val billingViewModel: BillingServiceViewModel by sharedViewModel()
    /**
     * Assigned by LoadingEvent or by the tag lookup in hideLoading2; it is not reset after
     * dismissal, so later hide calls act on the same instance.
     */
    var waitingDialog: WaitDialog? = null
    lateinit var mainExecutor: Executor

    lateinit var biometricPrompt: BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo

    /**
     * Non-null only between onCreateView and onDestroyView; it is also cleared in onDestroy.
     */
    var binding: ValidatedInputBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.billing_service_remove_company, container, false)
        val b = ValidatedInputBinding.bind(view)
        binding = b
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding is non-null from onCreateView until onDestroyView, and the callbacks below
        // capture this reference rather than rereading the field.
        val it = binding!!
        // A new cipher helper is assigned on each view creation, before the prompt and observers
        // are set up.
        viewModel.cryptographyManager = KeystoreCipherHelper()
        // The main executor makes the prompt callbacks run on the UI thread, where they may touch
        // the bound views.
        mainExecutor = ContextCompat.getMainExecutor(AMApplication.applicationContext())
        biometricPrompt = BiometricPrompt(
            this, this.mainExecutor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    // Every error clears the text and disables submit, but only the codes
                    // below show the text field again; other errors leave its visibility
                    // unchanged.
                    it.connectButton.isEnabled = false
                    it.inputEditText.setText("")
                    when (errorCode) {
                        // Cancelling or pressing the back button falls back to typed input with an
                        // empty field.
                        BiometricPrompt.ERROR_NEGATIVE_BUTTON, BiometricPrompt.ERROR_USER_CANCELED -> {
                            it.inputEditText.visibility = View.VISIBLE
                        }
                        BiometricPrompt.ERROR_LOCKOUT -> {
                            it.inputEditText.visibility = View.VISIBLE

                            Toast.makeText(requireContext(), getString(R.string.biometric_msg_locked), Toast.LENGTH_SHORT).show()
                        }
                        BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> {
                            it.inputEditText.visibility = View.VISIBLE

                            Toast.makeText(requireContext(), getString(R.string.biometric_msg_permanent_locked), Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // The outcome of this call reaches the screen later, through the state events
                    // observed below.
                    viewModel.signInWithBiometricPass(result)
                    Toast.makeText(AMApplication.applicationContext(), getString(R.string.biometric_msg_success), Toast.LENGTH_SHORT).show()
                }

                override fun onAuthenticationFailed() {
                    Toast.makeText(AMApplication.applicationContext(), getString(R.string.biometric_msg_failed), Toast.LENGTH_SHORT).show()
                }
            }
        )

        // Only strong biometrics are allowed, and without device credential the builder requires
        // the negative button text set here.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_title))
            .setSubtitle(getString(R.string.biometric_subtitle))
            .setNegativeButtonText(getString(R.string.biometric_button_back))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()

        // Assigning the array replaces any filters the layout had set on the field.
        it.inputEditText.filters = arrayOf(WhitespaceStripErrorFilter(it.inputEditText))
        val biometricState = AccountUtils.getBiometricState(AMApplication.applicationContext())
        // With state 2 or 3 the field is hidden and the button starts enabled; any other value
        // shows the field and disables the button until text is typed.
        if (biometricState == 2 || biometricState == 3) {
            it.inputEditText.visibility = View.GONE

            it.connectButton.isEnabled = true
        } else {
            it.inputEditText.visibility = View.VISIBLE

            it.connectButton.isEnabled = false
        }

        // Click handling is delegated to ActionClickListener with this fragment and 1.
        it.connectButton.setOnClickListener(ActionClickListener(this, 1))

        // Tied to viewLifecycleOwner, so events stop when the view is destroyed and the binding is
        // cleared.
        viewModel.state.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ErrorEvent -> {
                    // An error always resets to the typed path, even if the biometric state had
                    // hidden the field.
                    it.inputEditText.visibility = View.VISIBLE
                    it.connectButton.isEnabled = false
                    it.inputEditText.setText("")
                    Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                }

                is LoadingEvent -> {
                    // A null message falls back to the default wait hint.
                    val message = event.message ?: getString(R.string.hint_please_wait)
                    try {
                        waitingDialog = WaitDialog.showWithDefaults(message, requireActivity().supportFragmentManager, true)
                        waitingDialog!!.run {
                            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
                            showDialog(this@BillingServiceRemoveCompanyFragment.requireActivity().supportFragmentManager)

                            val handler = Handler()
                            // The dialog closes itself after 10,000 ms even if HideLoadingEvent
                            // never arrives; Handler() binds to this thread's looper, which is the
                            // main one in an observer.
                            handler.postDelayed({ this.dismissAllowingStateLoss() }, 10_000)
                        }
                    } catch (e: Exception) {
                        // If the fragment is detached, requireActivity throws and the dialog is
                        // not shown; only a log entry remains.
                        Log.e("BillingServiceRemoveCompanyFragment", "showLoading: ", e)
                    }
                }

                HideLoadingEvent -> {
                    hideLoading2()
                }

                is ShowFeedbackToastEvent -> {
                    Toast.makeText(context, event.message, Toast.LENGTH_SHORT).show()
                }

                NavigateToCreateUserEvent -> {
                    // The fetch result is observed through AuthenticationSuccessObserver, bound to
                    // this fragment and to the view's lifecycle.
                    viewModel.fetchCompany().observeWith(viewLifecycleOwner, AuthenticationSuccessObserver(this))
                }

                // This event ends the flow: loading is hidden, a toast shown, and settings opened
                // with COLOR_CHANGED set to true.
                ShowBiometricPromptEvent -> {
                    hideLoading2()
                    Toast.makeText(context, getString(R.string.billing_service_step_eleven_text5), Toast.LENGTH_SHORT)
                        .show()

                    val bundle = Bundle().apply {
                        putBoolean("COLOR_CHANGED", true)
                    }
                    findNavController().navigate(R.id.action_removeCompany_to_navigation_settings, bundle)
                }

                is NoInternetConnectionEvent -> {
                    Toast.makeText(context, getString(R.string.error_no_internet_connection), Toast.LENGTH_SHORT).show()
                }
                // The sign-in screen's other events are not sent by this view model.
                else -> Unit
            }
        }

        it.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val v = it.inputEditText.text.toString()
                val textIn = it.inputEditText
                // Only a visible field drives the button: an empty string disables it and "a"
                // enables it, while a hidden field leaves the state set elsewhere.
                if (textIn.visibility == View.VISIBLE) {
                    it.connectButton.isEnabled = v.length >= 1
                }
            }
        })

        // Inside this lambda it is the company name and hides the binding local, so the binding is
        // read from the field.
        billingViewModel.companyName.observe(viewLifecycleOwner) {
            // A null or blank name is handled as a failed fetch with no exception, so the alert's
            // callback leads back to settings.
            if (it.isNullOrBlank()) {
                handleFetchError(null)
            } else {
                it.let { company ->
                    binding!!.inputHint.text = company
                }
            }
        }
        billingViewModel.companyWebSite.observe(viewLifecycleOwner) {
            binding!!.validationMessage.text = it
        }
    }

    /**
     * Receives the fetched company; on the removal path the loading dialog stays until the view
     * model sends its next event.
     */
    fun handleFetchComplete(company: CompanyModel) {
        if (company.isExpiredOrCancelled()) {
            viewModel.removeCompany()
        } else {
            hideLoading2()

            // The alert cannot be dismissed by tapping outside, and the user stays on this screen.
            val alert = AlertUtil.AlertConfig(R.string.remove_company_active_subscription_msg, cancelable = false)

            AlertUtil.show(requireContext(), alert)
        }
    }

    /**
     * With an exception, the alert is shown without navigation and the method stops if show
     * returns non-null; with null, or a null return, the alert is shown with a callback that opens
     * settings.
     */
    fun handleFetchError(withNetwork: Exception?) {
        hideLoading2()

        val alert = AlertUtil.AlertConfig(R.string.msg_failure_to_recovery_company, cancelable = false)

        if (withNetwork != null) {
            if (AlertUtil.show(requireContext(), alert) != null) return
        }

        AlertUtil.show(requireContext(), alert, {
            findNavController().navigate(R.id.action_removeCompany_to_navigation_settings)
        })
    }

    /**
     * Without a held reference, the dialog is looked up by its "waiting_fragment" tag; a missing
     * one is skipped, and any exception is logged.
     */
    fun hideLoading2() {
        try {
            if (waitingDialog == null) {
                waitingDialog =
                    requireActivity().supportFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
            }
            waitingDialog?.run {
                dismissAllowingStateLoss()
                Log.d("BillingServiceRemoveCompanyFragment", "hideLoading() called waitingDialog not added")
            }
        } catch (e: Exception) {
            Log.e("BillingServiceRemoveCompanyFragment", "hideLoading: ", e)
        }
    }

    companion object
}
