/*
 * Lets the user edit an account's name and profile picture. On view creation it links the name,
 * email and id fields to the view model's LiveData, loads the stored picture through AccountUtils
 * and wires the buttons. Gallery and camera results both go through one launcher, which turns the
 * image into PNG bytes kept in profileImage. Submitting sends the name, email and those bytes to
 * viewModel.editUserName when a network is available, and shows an error dialog otherwise. The
 * binding is set only between onCreateView and onDestroyView, and every binding!! relies on that
 * window.
 */
package br.virtus.jfl.amiot.ui.edituser

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentManager

import br.virtus.jfl.amiot.BaseFragment
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.ui.dialogs.CustomErrorDialog
import br.virtus.jfl.amiot.ui.dialogs.DialogClickListener
import br.virtus.jfl.amiot.ui.dialogs.InvalidTokenDialog
import br.virtus.jfl.amiot.ui.dialogs.WaitDialog
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.BitmapUtils
import br.virtus.amiot.utils.NetworkUtils

import app.binding.DeviceFormBinding

import com.bumptech.glide.Glide

import org.koin.android.ext.android.inject

class EditUserFragment : BaseFragment() {
    var binding: DeviceFormBinding? = null
    var waitDialog: WaitDialog? = null

    val viewModel: EditUserViewModel by inject()

    /**
     * PNG bytes of the current picture, or null when there is none. updateImage loads them on each
     * view creation, each successful pick replaces them, and submit sends them.
     */
    private var profileImage: ByteArray? = null

    /**
     * Created as a property initializer, so it is registered before the fragment starts, as the
     * Activity Result API requires. The gallery and the camera share it.
     */
    private val imagePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { activityResult: ActivityResult ->
        if (activityResult.resultCode != Activity.RESULT_OK) {
            return@registerForActivityResult
        }
        val uri: Uri? = activityResult.data?.data
        // A gallery pick returns a content Uri, which is decoded scaled. A capture without an
        // output Uri returns a thumbnail Bitmap under the "data" extra instead.
        val bitmap: Bitmap? = if (uri != null) {
            BitmapUtils.decodeScaledBitmap(this.requireContext(), uri)
        } else {
            activityResult.data?.extras?.get("data") as? Bitmap
        }
        // When neither source gives a bitmap, the earlier profileImage and the picture on screen
        // stay as they were.
        if (bitmap != null) {
            profileImage = BitmapUtils.toPngBytes(bitmap)
            Glide.with(this)
                .load(profileImage)
                .into(this.binding!!.iconImage)
        }
    }

    fun onEditUserClicked() {
        Log.d(TAG, "onEditUserClicked() called")
        // The connectivity check comes first, so when offline the fields are not read and nothing
        // reaches the view model.
        when {
            NetworkUtils.isNetworkConnected() -> {
                // Only control characters and spaces are trimmed from the name
                val userName = (binding!!.detailText as EditText).text.toString().trim { it <= ' ' }
                // Unlike the name, the email is passed without trimming.
                val accountEmail = (binding!!.footerImage as EditText).text.toString()
                viewModel.editUserName(
                    userName = userName,
                    accountEmail = accountEmail,
                    profileImage = profileImage,
                )
            }

            else -> {
                val message: String = this.getString(R.string.error_no_internet_connection)
                showError(message)
            }
        }
    }

    fun showError(message: String) {
        try {
            // Only a message exactly equal to this localized string takes this path. It appends
            // the token text after a space, shows a dialog that cannot be cancelled, and returns.
            if (message.equals(getString(R.string.cognito_user_not_found_exception))) {
                val customMessage: String = getString(R.string.cognito_user_not_found_exception)
                val combinedMessage: String? = customMessage + " " + getString(R.string.dialog_invalid_token)
                val parentFragmentManager: FragmentManager = requireActivity().getSupportFragmentManager()
                val invalidTokenDialog: InvalidTokenDialog = InvalidTokenDialog.Factory.create(
                    parentFragmentManager,
                    combinedMessage ?: requireContext().getString(R.string.error_session_expired),
                )
                invalidTokenDialog.setCancelable(false)
                invalidTokenDialog.setStyle(0, R.style.CustomAlertDialog)
                invalidTokenDialog.show(parentFragmentManager)
                return
            }
            val supportFragmentManager: FragmentManager = requireActivity().getSupportFragmentManager()
            // Reuses a dialog already registered under this tag, if there is one, and otherwise
            // creates one, then overwrites its message and clears its listener.
            val customErrorDialog: CustomErrorDialog = supportFragmentManager.findFragmentByTag("custom_error_dialog") as CustomErrorDialog?
                ?: CustomErrorDialog()
            customErrorDialog.retainInstance = true
            customErrorDialog.message = message
            customErrorDialog.listener = null
            customErrorDialog.setCancelable(true)
            customErrorDialog.setStyle(0, R.style.CustomAlertDialog)
            customErrorDialog.show(requireActivity().getSupportFragmentManager())
        } catch (e: Exception) {
            Log.e(TAG, "onShowError: ", e)
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        // The inflated layout is bound with DeviceFormBinding, and its headerLayout is what the
        // fragment returns as its view.
        val inflate: View = layoutInflater.inflate(R.layout.fragment_edit_user, viewGroup, false)
        val bindView: DeviceFormBinding = DeviceFormBinding.bind(inflate)
        this.binding = bindView
        return bindView.headerLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view is not held; any binding!! after this point throws.
        this.binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The binding's views are cast to EditText and passed in the order name, email, id.
        val userNameEditText: EditText = binding!!.detailText as EditText
        val userEmailEditText: EditText = binding!!.footerImage as EditText
        val userIdEditText: EditText = binding!!.bodyImage as EditText
        setupLabels(userNameEditText, userEmailEditText, userIdEditText)
        // Runs on every view creation, so a recreated view shows the stored picture again and
        // loses a picked one.
        updateImage()
        // 0 is View.VISIBLE.
        binding!!.iconImage.setVisibility(0)
        if (profileImage != null) {
            Glide.with(this)
                .load(profileImage)
                .into(this.binding!!.iconImage)
        }
        binding!!.actionText.setOnClickListener { view: View? ->
            openGallery()
        }

        binding!!.actionButton.setOnClickListener { view: View? ->
            onEditUserClicked()
        }
        // The "Change password" row opens the password dialog.
        binding!!.sideImage.setOnClickListener(EditUserClickListener(this, 0))
        // Tapping the image opens the camera, while the action text opens the gallery.
        binding!!.iconImage.setOnClickListener(
            View.OnClickListener { view: View? ->
                openCamera()
            }
        )
        // Tied to viewLifecycleOwner, so these observers stop with the view and are added again on
        // each onViewCreated.
        viewModel.stateEventsLive.observe(
            viewLifecycleOwner,
            EditUserStateObserver(this)
        )
        viewModel.formState.observe(
            viewLifecycleOwner,
            EditUserFormObserver(this)
        )
        val nameTextWatcher = NameTextWatcher(this)
        userNameEditText.addTextChangedListener(nameTextWatcher)
    }

    /**
     * Every emitted value replaces the matching field's text, including anything the user typed.
     */
    private fun setupLabels(userName: EditText, userEmail: EditText, userAccountNumber: EditText) {
        val onUserNameChanged: (String) -> Unit = { name -> userName.setText(name) }
        viewModel.userNameData.observe(viewLifecycleOwner, onUserNameChanged)
        val onUserEmailChanged: (String) -> Unit = { email -> userEmail.setText(email) }
        viewModel.userEmailData.observe(viewLifecycleOwner, onUserEmailChanged)
        val onUserIdChanged: (String) -> Unit = { id -> userAccountNumber.setText(id) }
        viewModel.userIdData.observe(viewLifecycleOwner, onUserIdChanged)
    }

    fun openGallery() {
        val launchPicker: (Intent) -> Unit = { intent -> imagePickerLauncher.launch(intent) }
        launchPicker(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
    }

    fun openCamera() {
        val launchCamera: (Intent) -> Unit = { intent -> imagePickerLauncher.launch(intent) }
        // No EXTRA_OUTPUT is given, so the result arrives as the thumbnail extra handled in the
        // launcher's else branch.
        launchCamera(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
    }

    private fun updateImage() {
        Log.d(TAG, "updateImage: ")
        // The picture is looked up by the stored account email; if the lookup gives null, nothing
        // is loaded into the icon.
        val email = AccountUtils.getAccountEmail(this.requireContext())
        profileImage = AccountUtils.getPartnerImage(this.requireContext(), email)
    }

    companion object {
        private const val TAG: String = "EditUserFragment"
        private const val DEFAULT_VALUE: Int = 0
    }
}
