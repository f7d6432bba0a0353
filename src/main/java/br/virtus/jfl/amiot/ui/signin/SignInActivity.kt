/*
 * Sign-in screen that takes its colours and logo from the view model's state service, sends the
 * typed e-mail and password to SignInViewModel.signIn, and reacts to each event the view model
 * posts on authStates by showing dialogs or loading indicators, or by navigating. Biometric login
 * and enrollment share one BiometricPrompt whose callback is SignInBiometricCallback. Before
 * calling authenticate, the activity sets viewModel.encryptionAllowed (true for login, false for
 * enrollment) and passes a cipher from the view model as the CryptoObject. After a successful
 * sign-in, loginSuccess either reveals the fingerprint enrollment container or opens MainActivity.
 * onCreate must run first, since binding, biometricPrompt and promptInfo are set there and used by
 * every later method.
 */
package br.virtus.jfl.amiot.ui.signin

import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.text.InputFilter
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.auth.CognitoSessionManager
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.MainActivity
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.forgotpassword.ForgotPasswordDialogFragment
import br.virtus.jfl.amiot.ui.signup.SignUpActivity
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AlertUtil
import br.virtus.amiot.utils.AMUtils
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.CodeValidator
import br.virtus.amiot.utils.KeystoreCipherHelper
import br.virtus.amiot.utils.NotificationToneHelper
import br.virtus.amiot.utils.PatternInputFilter
import br.virtus.amiot.utils.PermissionConstants
import br.virtus.amiot.utils.RejectWhitespaceFilter
import br.virtus.amiot.utils.ViewUtils
import br.virtus.amiot.utils.WhitespaceStripErrorFilter
import app.binding.ActivitySignInBinding
import notification.NotificationChannelManager
import org.koin.android.ext.android.inject
import app.dialogs.FilterWrapper
import app.dialogs.ResendCodeDialog
import app.dialogs.ResetPasswordDialog
import java.util.concurrent.Executor

class SignInActivity : AppCompatActivity(), SignInView {

    /**
     * Injected lazily by Koin, so the view model is resolved on its first use in onCreate.
     */
    val viewModel: SignInViewModel by inject()
    lateinit var binding: ActivitySignInBinding
    /**
     * Kept so hideLoading can dismiss the dialog; when it is null, hideLoading looks the dialog up
     * by the "waiting_fragment" tag instead.
     */
    var loadingDialog: WaitDialog? = null
    /**
     * Set by showConnectPasswordDialog; forgot-password success and failure events are forwarded
     * to it and are dropped while it is still null.
     */
    var forgotPasswordDialog: ForgotPasswordDialogFragment? = null
    /**
     * Read from the "company_code" extra at the end of onCreate (empty string when absent), so it
     * is non-null by the time any click handler forwards it to SignUpActivity or MainActivity.
     */
    var companyCode: String? = null

    lateinit var executor: Executor
    lateinit var biometricPrompt: BiometricPrompt
    lateinit var promptInfo: BiometricPrompt.PromptInfo

    val cypherInstanceKey = "cypher_instance_pass_jfl"
    val cypherPassKey = "cypherEncryptPass"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated and the autofill flags are set before setContentView attaches
        // the root view.
        binding = ActivitySignInBinding.inflate(layoutInflater)

        binding.etAccountEmail.autoFillDisable = false
        binding.etAccountPassword.autoFillDisable = false

        setContentView(binding.root)
        val lastEmail = AccountUtils.getLastUserEmail(viewModel.appContext)
        // The logo is looked up for the last signed-in e-mail, so each account can show its own
        // saved image.
        var logo = AccountUtils.getLogoImage(viewModel.appContext, lastEmail)
        // Logo padrão quando não há imagem salva ou o fundo é #FED01E
        if (logo == null || viewModel.stateService.getPrimaryColor() == "#FED01E") {
            logo = BitmapUtils.getDefaultLogo()
        }
        BitmapUtils.loadImage(this, logo, binding.imageView, false)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // colour from the state service must be in a form such as "#RRGGBB".
        val backgroundColor = Color.parseColor(viewModel.stateService.getPrimaryColor())
        binding.login.setBackgroundColor(backgroundColor)

        // The tint is applied to the button's background drawable and is skipped when the button
        // has no background.
        val drawable = binding.btAccountConfirm.background
        drawable?.setTint(Color.parseColor(viewModel.stateService.getSecondaryColor()));
        val textColor = Color.parseColor(viewModel.stateService.getEntryTextColor());
        binding.btAccountConfirm.setTextColor(textColor)

        val biometricsLoginBackground = binding.btBiometricsLogin.background
        biometricsLoginBackground?.setTint(Color.parseColor(viewModel.stateService.getSecondaryColor()));
        binding.btBiometricsLogin.setTextColor(textColor)

        val window = window
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are what let
        // the statusBarColor assignment below take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.statusBarColor = Color.parseColor(viewModel.stateService.getDarkerPrimaryColor())

        // A new cipher helper is assigned on every onCreate and must exist before
        // startBiometricLogin or startBiometricEnrollment reach cryptographyManager.
        viewModel.cryptographyManager = KeystoreCipherHelper()


        // The main executor makes the biometric callback run on the UI thread, where it can touch
        // views.
        executor = ContextCompat.getMainExecutor(this)
        biometricPrompt = BiometricPrompt(this, executor, SignInBiometricCallback(this))
        // The prompt is always built with the encryption variant, so both login and enrollment
        // accept only strong biometrics and show the biometric_button text.
        promptInfo = createPromptInfo(true)

        // The raw field text goes to signIn; any reshaping of the text happens earlier, in the
        // input filters set further down.
        binding.btAccountConfirm.setOnClickListener {
            val email = binding.etAccountEmail.text.toString()
            val password = binding.etAccountPassword.text.toString()
            viewModel.signIn(email, password)
        }

        binding.btEnableBiometricsLater.setOnClickListener {
            goToMainActivity()
        }

        binding.btBiometricsLogin.setOnClickListener {
            startBiometricLogin()
        }

        binding.btEnableBiometrics.setOnClickListener {
            startBiometricEnrollment()
        }

        // The e-mail typed so far is passed to sign-up as a prefill, together with the company
        // code.
        binding.tvCreateUser.setOnClickListener {
            val intent = Intent(this, SignUpActivity::class.java).apply {
                putExtra("email_prefill", binding.etAccountEmail.text.toString())
                putExtra("company_code", companyCode)
            }
            startActivity(intent)
        }

        // The reset starts with the e-mail (ResetPasswordDialog); once the code is sent,
        // OpenForgotUserPasswordEvent opens the code and new-password step.
        binding.tvForgotPassword.setOnClickListener {
            ResetPasswordDialog.Factory.newInstance(binding.etAccountEmail.text.toString(), ForgotPasswordDialogListener(this))
                .show(supportFragmentManager, "reset_password_dialog")
        }

        // Each field ends up with two watchers: its own one here, plus the shared LoginTextWatcher
        // added further down.
        binding.etAccountEmail.addTextChangedListener(EmailTextWatcher(this))
        binding.etAccountPassword.addTextChangedListener(PasswordTextWatcher(this))

        // Bound to this activity's lifecycle, so the observer is removed when the activity is
        // destroyed.
        viewModel.authStates.observe(this) { event ->
            when (event) {
                is OpenForgotUserPasswordEvent -> showConnectPasswordDialog(event.email)

                is LoadingEvent -> showLoading(event.message)
                is ErrorEvent -> onShowError(event.message)
                is ShowFeedbackToastEvent -> onShowFeedBackMessage(event.message)
                is ForgotPasswordFailureEvent -> forgotPasswordDialog?.proccessException(event.exception)
                ShowPasswordResetEvent -> forgotPasswordDialog?.proccessSuccess()

                // This event runs the post-login flow; it does not open the sign-up screen.
                NavigateToCreateUserEvent -> loginSuccess()
                NavigateToHomeEvent -> goToMainActivity()
                ShowEmailVerificationEvent -> hideLoading()

                // The enrollment event hides the loading dialog and opens the resend-code dialog.
                ShowBiometricEnrollEvent -> {
                    hideLoading()
                    showResendConfirmationDialogue()
                }

                // Starts the migration loading dialog, which also launches the alarm station
                // migration.
                ResendCodeEvent -> showMigrationLoading()

                // Every input is disabled so that no second sign-in or reset can start while the
                // non-cancelable alert is shown; loginSuccess runs only when the alert is
                // confirmed.
                SignInSuccessEvent -> {
                    hideLoading()
                    binding.tvForgotPassword.setEnabled(false)
                    binding.tvCreateUser.setEnabled(false)
                    binding.btAccountConfirm.setEnabled(false)
                    binding.etAccountEmail.setEnabled(false)
                    binding.etAccountPassword.setEnabled(false)
                    AlertUtil.show(
                        this,
                        AlertUtil.AlertConfig(
                            message = R.string.data_migration_dialog_success_message,
                            isCancelable = false
                        ),
                        ::loginSuccess
                    )
                }

                // This event shows the migration failure alert and leaves the inputs enabled, so
                // the user can try again.
                ShowForgotPasswordDialogEvent -> {
                    hideLoading()
                    AlertUtil.show(
                        this,
                        AlertUtil.AlertConfig(message = R.string.data_migration_dialog_failure_message)
                    )
                }

                else -> Unit
            }
        }

        // Only true values act here: the biometric login button is hidden, stored biometric data
        // is cleared, the biometric_reactivate error is shown, and viewModel.loading is set back
        // to false, which this observer ignores.
        viewModel.loadingState.observe(this) { isLoading ->

            if (isLoading) {

                try {
                    binding.btBiometricsLogin.setVisibility(View.GONE)

                    viewModel.isEncrypting = false
                    viewModel.clearBiometricData()


                    val errorMessage = getString(R.string.biometric_reactivate)
                    val errorDialog = CustomErrorDialog.newInstance(
                        supportFragmentManager, errorMessage
                    )
                    errorDialog.isCancelable = true
                    errorDialog.setStyle(
                        DialogFragment.STYLE_NORMAL,
                        R.style.CustomAlertDialog
                    )
                    errorDialog.show(supportFragmentManager)
                    viewModel.loading.value = false
                } catch (e: Exception) {
                    Log.e(TAG, "onShowError: ", e)
                }
            }
        }

        /*
        Aqui é verificado se o usuário clicou pela barra de status da notificação; caso tenha clicado e o usuário esteja
        autenticado, ele é enviado para a MainActivity.
        * */
        if (intent != null && intent.getBooleanExtra("on_click_in_notification_status_bar", false)) {
            // Without a cached session the notification extra is ignored and the sign-in screen
            // stays. CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on the stack.
            // finish() does not return early, so the rest of onCreate still runs.
            if (CognitoSessionManager.hasCachedSession(this)) {
                val notificationIntent = Intent(this, MainActivity::class.java)
                notificationIntent.putExtra("on_click_in_notification_status_bar", true)
                notificationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(notificationIntent)
                finish()
            }
        }

        // Without biometric hardware or enrollment, the login button is hidden and any stored
        // biometric credentials are discarded.
        if (!viewModel.isBiometricAvailable) {

            //Esconde de biometria, oculta botão
            binding.btBiometricsLogin.setVisibility(View.GONE)

            viewModel.clearBiometricData()

        }

        //Define o usuário como não logado.
        AccountUtils.setUserLoggedIn(applicationContext, false)
        // Every time this screen is created, the user is marked as logged out and the stored
        // password is cleared.
        AccountUtils.clearUserPassword(applicationContext)

        val errorDialog =
            supportFragmentManager.findFragmentByTag("login_error") as CustomErrorDialog?
        binding.etAccountPassword.filters = arrayOf(WhitespaceStripErrorFilter(binding.etAccountPassword))
        // Input filters run in array order, each one receiving the previous one's output. The
        // length filter caps the e-mail at 128 characters.
        val accountFilter = arrayOf<InputFilter>(
            FilterWrapper(this, 1),
            PatternInputFilter(),
            InputFilter.LengthFilter(128),
            RejectWhitespaceFilter()
        )
        // Assigning the array replaces any filters already on the field.
        binding.etAccountEmail.filters = accountFilter

        val loginTextWatcher = LoginTextWatcher(this)
        binding.etAccountEmail.addTextChangedListener(loginTextWatcher)
        binding.etAccountPassword.addTextChangedListener(loginTextWatcher)

        // When a biometric login is configured, the biometric login button is shown.
        if (viewModel.isBiometricConfigured) {
            binding.btBiometricsLogin.visibility = View.VISIBLE
        }

        // Falls back to an empty string when the launching intent has no company code.
        companyCode = intent.getStringExtra("company_code") ?: ""
    }

    override fun onStart() {
        super.onStart()

        val permissions = PermissionConstants.permissions
        // The permissions are requested with request code 1, and only when at least one of them is
        // not yet granted.
        if (!ViewUtils.hasPermissions(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1)
        }

        // When a previous e-mail is stored, it is prefilled, focus moves to the password field,
        // and the soft keyboard is requested after a 1000 ms delay posted on that field.
        if (CodeValidator.isNonEmpty(
                AccountUtils.getLastUserEmail(getApplicationContext())
            )
        ) {
            val email = AccountUtils.getLastUserEmail(
                getApplicationContext()
            )
            binding.etAccountEmail.setText(email)
            binding.etAccountPassword.requestFocus()
            binding.etAccountPassword.postDelayed({
                val inputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.showSoftInput(binding.etAccountPassword, InputMethodManager.SHOW_IMPLICIT)
            }, 1000)
        }

        NotificationToneHelper.setDefaultSounds(this)

        // The app id is generated once per process while the placeholder is empty, then written to
        // APP_SETTINGS under "app_id" on every start; apply() performs the write asynchronously.
        if (AMUtils.placeholder == "") {
            AMUtils.placeholder = AMUtils.generateAppId()
        }

        val context = AMApplication.applicationContext()
        val placeholder: String = AMUtils.placeholder
        val editor = context.getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE).edit()
        editor.putString("app_id", placeholder)
        editor.apply()

    }

    /**
     * The true branch limits the prompt to BIOMETRIC_STRONG, which a CryptoObject authentication
     * needs. The false branch keeps the default authenticators and uses the back-button text.
     */
    fun createPromptInfo(isEncription: Boolean): BiometricPrompt.PromptInfo {
        return if (isEncription) {
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(getString(R.string.biometric_subtitle))
                .setNegativeButtonText(getString(R.string.biometric_button))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)
                .build()
        } else {
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.biometric_title))
                .setSubtitle(getString(R.string.biometric_subtitle))
                .setNegativeButtonText(getString(R.string.biometric_button_back))
                .build()
        }
    }

    /**
     * Login unlocks a decrypt cipher through the prompt. If the key was permanently invalidated,
     * the key is deleted and no prompt appears. When biometrics are unavailable, this falls back
     * to a password sign-in with the typed fields.
     */
    fun startBiometricLogin() {
        viewModel.encryptionAllowed = true
        if (viewModel.isBiometricAvailable) {
            try {
                val cipher = viewModel.createDecryptCipher()
                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            } catch (e: KeyPermanentlyInvalidatedException) {
                viewModel.cryptographyManager.deleteKey()
            }
        } else {
            val email = binding.etAccountEmail.text.toString()
            val password = binding.etAccountPassword.text.toString()
            viewModel.signIn(email, password)
        }
    }

    /**
     * When biometrics are unavailable, enrollment only shows a toast and does not sign in.
     */
    fun startBiometricEnrollment() {
        // Enrollment sets encryptionAllowed to false, the opposite of startBiometricLogin, before
        // the prompt is started; the prompt unlocks a cipher that encrypts the credentials.
        viewModel.encryptionAllowed = false
        if (viewModel.isBiometricAvailable) {
            try {
                val cipher = viewModel.cryptographyManager.getInitializedCipher()
                biometricPrompt.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
            } catch (e: KeyPermanentlyInvalidatedException) {
                // An invalidated key is deleted without showing a prompt or a message.
                viewModel.cryptographyManager.deleteKey()
            }
        } else {
            Toast.makeText(applicationContext, "Seu dispositivo não possui autenticação por Biometria", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * These fields expose the two inputs through SignInView.
     */
    override val emailField get() = binding.etAccountEmail

    override val passwordField get() = binding.etAccountPassword

    /**
     * onConfirm disables the confirm button and onDismiss re-enables it, so the two calls are
     * expected to come in pairs.
     */
    override fun onConfirm() {
        binding.btAccountConfirm.isEnabled = false
    }

    override fun onDismiss() {
        binding.btAccountConfirm.isEnabled = true
    }

    /**
     * finish() is called before startActivity, and both take effect after this method returns.
     * ON_LOGIN and the company code travel to MainActivity as extras.
     */
    fun goToMainActivity() {
        finish()
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            putExtra("ON_LOGIN", true)
            putExtra("company_code", companyCode)
        }

        startActivity(intent)
    }

    /**
     * A null message falls back to hint_please_wait. The dialog is not shown while the activity is
     * finishing, and any exception is only logged.
     */
    fun showLoading(message: String?) {
        val waitingMessage = message ?: getString(R.string.hint_please_wait)
        try {
            loadingDialog = WaitDialog.getInstance(supportFragmentManager, waitingMessage)
            if (!isFinishing) {
                loadingDialog!!.showWithDefaults(supportFragmentManager, false)
                loadingDialog?.setStyle(
                    DialogFragment.STYLE_NORMAL,
                    R.style.CustomAlertDialog
                )
            }

        } catch (e: Exception) {
            Log.e(TAG, "showLoading: ", e)
        }
    }

    /**
     * dismissAllowingStateLoss avoids an IllegalStateException when the dialog is dismissed after
     * the activity has saved its state.
     */
    fun hideLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = supportFragmentManager.findFragmentByTag("waiting_fragment") as WaitDialog?
            }
            val dialog = loadingDialog
            if (dialog != null) {
                dialog.dismissAllowingStateLoss()
                Log.d(
                    TAG,
                    "hideLoading() called waitingDialog not added"
                )
            }

        } catch (e: Exception) {
            Log.e(TAG, "hideLoading: ", e)

        }
    }

    /**
     * Notification channels are created the first time ("notification_topic_created" false) and
     * recreated on later logins. For example, if the biometric-linked e-mail is "a@x" and the user
     * signs in as "b@x" without encrypting, the linked e-mail becomes "b@x" and encryption on
     * password change is flagged; an empty linked e-mail changes nothing.
     */
    fun loginSuccess() {
        val context = AMApplication.applicationContext()
        val isTopicFieldCreated = context
            .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
            .getBoolean("notification_topic_created", false)
        if (!isTopicFieldCreated) {
            NotificationChannelManager.createFcmChannels(AMApplication.applicationContext())
        } else {
            NotificationChannelManager.recreateSubscriptionChannels(false)
        }
        val password = binding.etAccountPassword.text.toString()
        val previousAccountEmailLogged = AMApplication.applicationContext()
            .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
            .getString("pref_biometric_linked_email", "")!!
        val currentEmail = binding.etAccountEmail.text.toString()
        if (currentEmail.isNotEmpty() && !viewModel.isEncrypting) {
            if (previousAccountEmailLogged.isNotEmpty() && previousAccountEmailLogged != currentEmail) {
                AccountUtils.setBiometricLinkedEmail(AMApplication.applicationContext(), currentEmail)
                AccountUtils.setEncryptWhenChangingPassword(AMApplication.applicationContext(), true)
            }
        }
        // During a biometric encryption run, the flag is reset and the device descriptor is not
        // saved; otherwise the descriptor is saved with the typed password.
        if (viewModel.isEncrypting) {
            viewModel.isEncrypting = false
        } else {
            AccountUtils.saveDeviceDescriptor(AMApplication.applicationContext(), password)
        }

        if (viewModel.isBiometricAvailable) {
            hideLoading()
            val activeOnFirstAccess = AMApplication.applicationContext()
                .getSharedPreferences("APP_SETTINGS", Context.MODE_PRIVATE)
                .getBoolean("pref_active_biometric_on_first_access", false)

            // The enrollment container replaces the login form only when biometrics are available,
            // first-access activation is off and biometrics are not yet configured; in every other
            // case the flow goes straight to MainActivity.
            if (!activeOnFirstAccess && !viewModel.isBiometricConfigured) {
                binding.fingerprintContainer.setVisibility(View.VISIBLE)
                binding.loginContainer.setVisibility(View.GONE)
            } else {
                goToMainActivity()
            }
        } else {
            goToMainActivity()
        }
    }

    /**
     * An existing dialog found by the "forgot_password_dialog" tag is reused before a new one is
     * created, and it is shown only when it is not already visible.
     */
    fun showConnectPasswordDialog(email: String) {
        Log.d("BaseActivity", "showConnectPasswordDialog() called")
        try {
            val connectPasswordDialog =
                supportFragmentManager.findFragmentByTag("forgot_password_dialog") as ForgotPasswordDialogFragment?
                    ?: ForgotPasswordDialogFragment()
            connectPasswordDialog.setRetainInstance(true)
            forgotPasswordDialog = connectPasswordDialog

            if (!connectPasswordDialog.isVisible) {
                forgotPasswordDialog!!.show(supportFragmentManager)
            }
        } catch (e: Exception) {
            Log.e(TAG, "showConnectPasswordDialog: ", e)
        }
    }

    /**
     * The resend-code dialog cannot be cancelled, so the user must choose one of its actions.
     */
    fun showResendConfirmationDialogue() {
        try {
            val resendCodeDialog =
                ResendCodeDialog.newInstance(supportFragmentManager, ResendCodeListener(this))
            resendCodeDialog.isCancelable = false
            resendCodeDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            resendCodeDialog.show(supportFragmentManager)
        } catch (e: Exception) {
            Log.e(TAG, "openConfirmationDialogue: ", e)
        }
    }

    /**
     * A new wait dialog is created only when none exists or the current one is not added.
     * executePendingTransactions commits the show at once, so updateMessage reaches a dialog that
     * is already attached.
     */
    fun showMigrationLoading() {
        val fragmentManager = supportFragmentManager
        val message = getString(R.string.data_migration_loading_message)
        try {
            val currentDialog = loadingDialog
            if (currentDialog == null || !currentDialog.isAdded) {
                loadingDialog = WaitDialog.getInstance(fragmentManager, message)
                loadingDialog!!.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert)
                loadingDialog!!.showWithDefaults(fragmentManager, false)
                fragmentManager.executePendingTransactions()
            }
            loadingDialog?.updateMessage(message)
        } catch (e: Exception) {
            Log.e(TAG, "showMigrationLoading: ", e)
        }
        // The migration runs in viewModelScope, so it survives activity recreation and is
        // cancelled when the view model is cleared.
        viewModel.viewModelScope.launch { migrateUserAlarmStations(viewModel) }
    }

    fun onShowFeedBackMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * When the error matches the localized not-authorized message during an encryption run,
     * biometric login is turned off and its stored data is cleared before the error dialog is
     * shown.
     */
    fun onShowError(message: String) {
        try {

            val supportFragmentManager = supportFragmentManager
            if (viewModel.isEncrypting && message == getString(R.string.cognito_not_authorized_exception)) {
                binding.btBiometricsLogin.visibility = View.GONE

                viewModel.isEncrypting = false
                viewModel.clearBiometricData()
            }

            val errorDialog = CustomErrorDialog.newInstance(
                supportFragmentManager,
                message
            )
            errorDialog.isCancelable = true
            errorDialog.setStyle(
                DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog
            )
            errorDialog.show(supportFragmentManager)
        } catch (e: Exception) {
            Log.e(TAG, "onShowError: ", e)

        }
    }

    companion object {
        private const val TAG = "SignInActivity"
    }
}
