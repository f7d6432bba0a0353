/*
 * Runs the new-account form: it wires filters and watchers to each input, observes view-model
 * state, and lets the user pick a profile picture from the gallery or the camera. A picked image
 * is scaled or taken as a thumbnail, PNG-encoded, kept as bytes, shown with Glide and carried
 * across recreation in the saved-instance bundle. The CreateUserView setters write five boolean
 * flags, and the check methods read them. Back navigation, from the system key or the toolbar
 * arrow, starts SignInActivity in a cleared task.
 */
package br.virtus.jfl.amiot.ui.createuser

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import binding.CreateUserActivityBinding
import br.virtus.jfl.amiot.ActionClickListener
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.ui.custom.CredentialsEditText
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.DefaultDialogFragment
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.jfl.amiot.ui.signin.SignInActivity
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.AddressUtils
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.CreateUserValidator
import br.virtus.amiot.utils.EditTextErrorClearingFilter
import br.virtus.amiot.utils.EmailMatchWatcher
import br.virtus.amiot.utils.InputFilterFactory
import br.virtus.amiot.utils.NameTextWatcher
import br.virtus.amiot.utils.PasswordMatchWatcher
import br.virtus.amiot.utils.PasswordTextWatcher
import br.virtus.amiot.utils.RequiredPermissions
import br.virtus.amiot.utils.ViewUtils
import br.virtus.amiot.utils.isNonEmpty
import com.bumptech.glide.Glide
import org.koin.android.ext.android.get

class CreateUserActivity : AppCompatActivity(), CreateUserView {

    /**
     * Written by the picker result and by the restored bundle, and saved under "profile_image" so
     * a chosen picture survives recreation; null means no picture has been chosen.
     */
    var profileImageBytes: ByteArray? = null
    /**
     * All five flags start false, so isFormValid stays false until every matching setter has
     * passed true.
     */
    private var nameValid: Boolean = false
    private var emailValid: Boolean = false
    private var passwordValid: Boolean = false
    private var emailConfirmationValid: Boolean = false
    private var passwordConfirmationValid: Boolean = false

    /**
     * Koin resolves this on first access, which happens when onCreate attaches the state observer.
     */
    val viewModel: CreateUserViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get()
    }

    lateinit var binding: CreateUserActivityBinding
    /**
     * Holds the dialog from the last showLoading call; it is null on a newly created instance, so
     * hideLoading falls back to a lookup by tag.
     */
    private var waitingDialog: WaitDialog? = null
    val logTag = CreateUserActivity::class.java.canonicalName

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = CreateUserActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Log.d("CreateUserActivity", "onCreate: ")
        // The observer is bound to this activity's lifecycle, so it stops receiving state once the
        // activity is destroyed.
        viewModel.state.observe(this, CreateUserStateObserver(this))
        binding.etUserName.addTextChangedListener(NameTextWatcher(this))
        binding.etUserEmail.apply {
            // Filters run in array order, so the error-clearing filter sees each edit first, and
            // the length is capped at 128 characters.
            filters = arrayOf(
                EditTextErrorClearingFilter(this),
                InputFilter.LengthFilter(128)
            )
        }
        binding.etUserEmail.addTextChangedListener(CreateUserValidator(this))

        binding.etCreateUserEmailConfirmation.apply {
            filters = arrayOf(
                EditTextErrorClearingFilter(this),
                InputFilter.LengthFilter(128)
            )
        }
        binding.etCreateUserEmailConfirmation.addTextChangedListener(EmailMatchWatcher(this))

        binding.etUserPassword.apply {
            InputFilterFactory.applyInputFilters(this)
        }
        binding.etUserPassword.addTextChangedListener(PasswordTextWatcher(this))

        binding.etUserPasswordConfirmation.apply {
            InputFilterFactory.applyInputFilters(this)
        }
        binding.etUserPasswordConfirmation.addTextChangedListener(PasswordMatchWatcher(this))
        binding.btUserConfirm.setOnClickListener(ViewClickDispatcher(this, 28))
        binding.rivProfileImage.setOnClickListener(ActionClickListener(this, 23))
        AddressUtils.reset()
        Log.d(
            logTag,
            "onCreate: GET ATTRIBUTE_EMAIL: " + AccountUtils.getAccountEmail(applicationContext)
        )
        // A stored account email fills the field and locks it; showError later clears the stored
        // value and unlocks the field.
        if (AccountUtils.getAccountEmail(applicationContext).isNonEmpty()) {
            binding.etUserEmail.setText(AccountUtils.getAccountEmail(applicationContext))
            binding.etUserEmail.isEnabled = false
        }
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        if (!ViewUtils.hasPermissions(this, *RequiredPermissions.PERMISSIONS)) {
            // The request is asynchronous and uses request code 1, so the rest of the setup runs
            // whether or not the permissions are granted.
            ActivityCompat.requestPermissions(this, RequiredPermissions.PERMISSIONS, 1)
        }
        toolbar.setTitle(R.string.dialog_title_new_account)
        setSupportActionBar(toolbar)
        if (getSupportActionBar() != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
        }
        toolbar.setNavigationIcon(R.drawable.ic_baseline_arrow_back_24)
        // A null bundle means a fresh start rather than a recreation, so the license-agreement
        // flag is reset only then and a rotation leaves it unchanged.
        if (bundle == null) {
            AccountUtils.setLicenseAgreementDialogShown(applicationContext, false)
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, which
        // would stop onCreate here.
        window.statusBarColor = Color.parseColor(viewModel.stateService.getDarkerPrimaryColor())
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(viewModel.stateService.getPrimaryColor())))
        // On a new instance this is still null, because a saved picture is restored only later, in
        // onRestoreInstanceState.
        profileImageBytes?.let {
            binding.rivProfileImage.visibility = View.VISIBLE
            Glide.with(this).load(it).into(binding.rivProfileImage)
        }


        val loginErrorDialog = supportFragmentManager.findFragmentByTag("login_error") as CustomErrorDialog?
        val defaultDialog = supportFragmentManager.findFragmentByTag("default_dialog") as DefaultDialogFragment?
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val defaultResultCode = DEFAULT_RESULT_CODE
                // CLEAR_TASK together with NEW_TASK removes every activity in the task before
                // SignInActivity starts, and finish also ends this one.
                startActivity(Intent(appContext, SignInActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                finish()
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val onOptionsItemSelected: Boolean
        if (item.itemId == android.R.id.home) {
            // The toolbar arrow arrives as android.R.id.home and is sent to the back dispatcher,
            // so it takes the same path to SignInActivity as the system back key.
            onBackPressedDispatcher.onBackPressed()
            onOptionsItemSelected = super.onOptionsItemSelected(item)
        } else {
            onOptionsItemSelected = super.onOptionsItemSelected(item)
        }
        return onOptionsItemSelected
    }

    /**
     * Runs after onStart and only when saved state exists, then puts the saved picture back into
     * the image view.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        profileImageBytes = savedInstanceState.getByteArray("profile_image")
        profileImageBytes?.let {
            binding.rivProfileImage.visibility = View.VISIBLE
            Glide.with(this).load(it)
                .into(binding.rivProfileImage)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null array is stored as null and read back as null, so no image is shown after
        // restore.
        outState.putByteArray("profile_image", profileImageBytes)
    }

    /**
     * The launcher is registered during construction, because the Activity Result API requires
     * this before the activity is started. The gallery and camera intents both use it.
     */
    val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == -1) {
            val uri = result.data?.data
            // A camera result carries no URI; its picture is the thumbnail in the "data" extra.
            val logoBitmap = if (uri != null) BitmapUtils.decodeScaledBitmap(this, uri)
                else result.data?.extras?.get("data") as? Bitmap
            // When decoding fails or the thumbnail extra is missing, the bitmap is null and
            // nothing changes.
            logoBitmap?.let { bitmap ->
                val bytes = BitmapUtils.toPngBytes(bitmap)
                profileImageBytes = bytes
                Glide.with(this).load(bytes).into(binding.rivProfileImage)
            }
        }
    }

    fun openGallery() {
        // ACTION_PICK on the external images URI returns the chosen picture as a URI in the result
        // data.
        imagePickerLauncher.launch(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
    }

    fun openCamera() {
        // No output URI is given, so the camera returns only a small bitmap in the "data" extra,
        // which the launcher callback reads.
        imagePickerLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    override fun getNameInput(): CredentialsEditText = binding.etUserName
    override fun getEmailInput(): CredentialsEditText = binding.etUserEmail
    override fun getPhoneInput(): CredentialsEditText = binding.etCreateUserEmailConfirmation
    override fun getPasswordInput(): CredentialsEditText = binding.etUserPassword
    override fun getConfirmPasswordInput(): CredentialsEditText = binding.etUserPasswordConfirmation
    override fun getSubmitButton(): AppCompatButton = binding.btUserConfirm
    /**
     * This is read fresh from AMApplication each time, so the SignInActivity intent is built with
     * the application context rather than this activity.
     */
    val appContext: Context
        get() = AMApplication.getAppContext()

    /**
     * If building or showing the dialog throws, the exception is only logged, and the stored email
     * is neither cleared nor unlocked.
     */
    fun showError(errorMessage: String) {
        try {
            val errorDialog = CustomErrorDialog.CustomErrorDialogFactory.newInstance(supportFragmentManager, errorMessage)
            errorDialog.setCancelable(true)
            errorDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomAlertDialog)
            errorDialog.show(supportFragmentManager)
            // Clearing the stored email and enabling the field lets the user enter a different
            // address after a failure.
            AccountUtils.clearAccountEmail(applicationContext)
            binding.etUserEmail.isEnabled = true
        } catch (e: Exception) {
            Log.e(logTag, "onShowError: ", e)
        }
    }

    fun hideLoading() {
        try {
            // The field is null before any showLoading call or after recreation, so the dialog is
            // looked up under "waiting_fragment".
            if (waitingDialog == null) {
                val fm = supportFragmentManager
                waitingDialog =
                    fm.findFragmentByTag("waiting_fragment") as WaitDialog?
            }
            if (waitingDialog != null) {
                // dismissAllowingStateLoss still works after onSaveInstanceState, where a plain
                // dismiss would throw IllegalStateException.
                waitingDialog!!.dismissAllowingStateLoss()
                Log.d(logTag, "hideLoading() called waitingDialog not added")
            }
        } catch (e: Exception) {
            Log.e(logTag, "hideLoading: ", e)
        }
    }

    fun showLoading(message: String?) {
        try {
            // A null message shows nothing and keeps any earlier dialog reference.
            if (message != null) {
                val fm = supportFragmentManager
                waitingDialog = WaitDialog.WaitDialogFactory.newInstance(fm, message)
                // Nothing is shown while the activity is finishing, because its fragment manager
                // is being torn down.
                if (!isFinishing) {
                    waitingDialog!!.showWithDefaults(supportFragmentManager)
                    waitingDialog!!.setStyle(
                        DialogFragment.STYLE_NORMAL,
                        R.style.CustomAlertDialog
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "showLoading: ", e)
        }
    }

    companion object {
        const val DEFAULT_RESULT_CODE = 0
    }

    override fun setProgressVisible(visible: Boolean) {
        emailConfirmationValid = visible
    }

    override fun setButtonEnabled(enabled: Boolean) {
        passwordConfirmationValid = enabled
    }

    override fun setFormEnabled(enabled: Boolean) {
        nameValid = enabled
    }

    override fun setErrorVisible(visible: Boolean) {
        passwordValid = visible
    }

    override fun setSuccessVisible(success: Boolean) {
        emailValid = success
    }

    /**
     * This is true only when all five flags are true. For example, four true flags and one false
     * flag give false.
     */
    override fun isFormValid(): Boolean {
        return emailValid && passwordValid && nameValid && emailConfirmationValid && passwordConfirmationValid
    }

    override fun isPasswordValid(): Boolean {
        // This reads the same flag that setProgressVisible writes.
        return emailConfirmationValid
    }

    override fun isTermsAccepted(): Boolean {
        // This reads the same flag that setButtonEnabled writes.
        return passwordConfirmationValid
    }
}
