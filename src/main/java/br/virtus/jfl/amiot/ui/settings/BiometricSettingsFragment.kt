/*
 * Settings screen where the user picks how biometrics are used. onCreateView builds a FieldBinding
 * from six required views. onViewCreated wires the option buttons, redraws the check marks from
 * the view model's option and creates the prompt, so authenticate can only run after it. A tap
 * records the choice in the view model, and authenticate then shows the prompt with a
 * keystore-backed cipher and saves the option at once. BiometricAuthCallback later stores the
 * encrypted data, or rolls the option back on error.
 */
package br.virtus.jfl.amiot.ui.settings

import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.binding.FieldBinding
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener2
import java.util.concurrent.Executor
import org.koin.android.ext.android.get
import player.ViewFinder

class BiometricSettingsFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the !! uses below assume the view is
     * alive.
     */
    var binding: FieldBinding? = null

    /**
     * Fetched from Koin on first access, then reused by this fragment instance.
     */
    val viewModel: BiometricViewModel by lazy { get<BiometricViewModel>() }

    /**
     * These three are assigned in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var executor: Executor
    lateinit var biometricPrompt: BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo

    /**
     * Shows the prompt bound to a cipher for the view model's key and stores the selected option
     * right away, before the user answers. If the device cannot authenticate, nothing happens, not
     * even the save.
     */
    fun authenticate() {
        // 0 means the device can authenticate with biometrics
        if (BiometricManager.from(AMApplication.AppUtils.getAppContext()).canAuthenticate() == 0) {
            try {
                biometricPrompt.authenticate(
                    promptInfo,
                    BiometricPrompt.CryptoObject(
                        viewModel.encryptor.getCipher(viewModel.encryptionKeyName)
                    )
                )

                // This runs as soon as the prompt is shown, because authenticate returns without
                // waiting for the user, so an error later relies on the callback's rollback.
                viewModel.saveOption()

            } catch (e: KeyPermanentlyInvalidatedException) {
                // A key invalidated, for example by new biometric enrollment, is deleted. In that
                // pass the prompt is not shown and the option is not saved.
                viewModel.encryptor.deleteKey()
            }
        }
    }

    /**
     * Inflates the layout and looks up six views in turn, each lookup running only if the previous
     * one found its view. When all six exist, they are wrapped in a FieldBinding and the root is
     * returned.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view: View = layoutInflater.inflate(R.layout.fragment_biometric_settings, viewGroup, false)

        // viewId tracks the id being looked up, so the exception below can name the first missing
        // view.
        var viewId = R.id.biometric_always_ask_button

        val alwaysAskButton: TextView? = ViewFinder.findChildViewById(viewId, view) as TextView?
        if (alwaysAskButton != null) {
            viewId = R.id.biometric_always_ask_check

            val alwaysAskCheck: AppCompatImageView? = ViewFinder.findChildViewById(viewId, view) as AppCompatImageView?
            if (alwaysAskCheck != null) {
                viewId = R.id.biometric_disabled_button

                val disabledButton: TextView? = ViewFinder.findChildViewById(viewId, view) as TextView?
                if (disabledButton != null) {
                    viewId = R.id.biometric_disabled_check

                    val disabledCheck: AppCompatImageView? = ViewFinder.findChildViewById(viewId, view) as AppCompatImageView?
                    if (disabledCheck != null) {
                        viewId = R.id.biometric_only_login_button

                        val onlyLoginButton: TextView? = ViewFinder.findChildViewById(viewId, view) as TextView?
                        if (onlyLoginButton != null) {
                            viewId = R.id.biometric_only_login_check

                            val onlyLoginCheck: AppCompatImageView? = ViewFinder.findChildViewById(viewId, view) as AppCompatImageView?
                            if (onlyLoginCheck != null) {
                                // The root view must be a ConstraintLayout, or this cast throws
                                // ClassCastException.
                                binding = FieldBinding(
                                    view as ConstraintLayout,
                                    alwaysAskButton,
                                    alwaysAskCheck,
                                    disabledButton,
                                    disabledCheck,
                                    onlyLoginButton,
                                    onlyLoginCheck
                                )

                                return view
                            }
                        }
                    }
                }
            }
        }

        // Reached when any lookup returns null. viewId still holds that view's id, so a missing
        // disabled check, for example, names biometric_disabled_check.
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.getResources().getResourceName(viewId))
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Observers use viewLifecycleOwner, so they stop along with the views released here.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Always-ask and disabled go through BiometricOptionClickListener, while only-login uses
        // DialogClickListener2 with 12.
        this.binding!!.alwaysAskButton.setOnClickListener(BiometricOptionClickListener(this, 0));
        (binding!!.onlyLoginButton as TextView).setOnClickListener(DialogClickListener2(this, 12))
        binding!!.disabledButton.setOnClickListener(BiometricOptionClickListener(this, 1));

        // Each option change hides all three check marks and then shows only the one matching the
        // option, so at most one stays visible.
        viewModel.option.observe(viewLifecycleOwner) { option ->
            option!!
            (binding!!.alwaysAskCheck as AppCompatImageView).setVisibility(View.GONE)
            (binding!!.onlyLoginCheck as AppCompatImageView).setVisibility(View.GONE)
            (binding!!.disabledCheck as AppCompatImageView).setVisibility(View.GONE)
            if (option == AlwaysAskOption) {
                (binding!!.alwaysAskCheck as AppCompatImageView).setVisibility(View.VISIBLE)
            } else if (option == OnlyLoginOption) {
                (binding!!.onlyLoginCheck as AppCompatImageView).setVisibility(View.VISIBLE)
            } else if (option == DisabledOption) {
                (binding!!.disabledCheck as AppCompatImageView).setVisibility(View.VISIBLE)
            }
        }

        // The prompt's callbacks run on the main thread through this executor, so they can set
        // LiveData values and show toasts directly.
        executor = ContextCompat.getMainExecutor(AMApplication.AppUtils.getAppContext())
        // The prompt is created again each time the view is created and is tied to this fragment.
        biometricPrompt = BiometricPrompt(this, executor, BiometricAuthCallback(this))
        // Only strong biometrics are allowed and a back button is set, so no device credential is
        // offered. Pressing back ends the prompt with an error, which the callback treats as a
        // rollback.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(this.getString(R.string.biometric_title))
            .setSubtitle(this.getString(R.string.biometric_subtitle))
            .setNegativeButtonText(this.getString(R.string.biometric_button_back))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            .build()
    }
}
