/*
 * Collects a numeric password and passes it to a station connection run through
 * ConnectionPresenter. show() adds the fragment under DIALOG_PASSWORD_STATION and makes it
 * non-cancelable; onCreateView wires the field, the reveal checkbox and the two buttons. Pressing
 * OK calls connect(), which resets the shared view model to IdleState, dismisses, shows a waiting
 * message, stores the typed text in viewModel.label and hands the presenter's soltaVo to
 * viewModel.updateSoltaVo. The view model is shared with the host activity, so it outlives this
 * dialog.
 */
package br.virtus.jfl.amiot.ui.dialogs

import app.soltavo.ConnectionPresenter
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.InputFilterFactory
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PasswordDialog : DialogFragment() {

    var passwordField: EditText? = null
    private var buttonsLayout: LinearLayout? = null
    private var showPasswordCheckBox: CheckBox? = null
    private var viewDestroyed = false
    /**
     * Must be set before OK is pressed: connect() does nothing while it is null, and its soltaVo
     * must then be non-null.
     */
    var connectionPresenter: ConnectionPresenter? = null

    /**
     * Koin's sharedViewModel resolves the instance from the host activity, so other screens of
     * that activity see the same uiState and label.
     */
    private val viewModel by sharedViewModel<PasswordDialogViewModel>()

    var listener: DialogMarker? = null

    @JvmName("setDialogListener")
    fun setListener(listener: DialogMarker?) {
        this.listener = listener
    }

    fun connect() {
        connectionPresenter?.let {
            Log.wtf(TAG, " connectionDialogsPresenter !!!")
            viewModel.uiState.value = IdleState
            try {
                // A failed dismiss is logged and ignored so the connection still goes ahead; the
                // field is read afterwards through the reference kept in passwordField.
                dismiss()
            } catch (ex: Exception) {
                Log.e(DIALOG_PASSWORD_STATION, "connect: ", ex)
            }
            it.showWaitingMessage(
                120_000, getString(R.string.hint_please_wait)
            )
            viewModel.label = passwordField!!.text.toString()
            Log.wtf(TAG, " connectInSoltaVo !!!")
            val soltaVo = it.soltaVo!!
            // The typed password is only kept on the station when the checkbox is checked
            soltaVo.password = if (showPasswordCheckBox!!.isChecked) viewModel.label else ""
            viewModel.updateSoltaVo(soltaVo)
            // Cleared so that a reused instance does not show the previous password.
            passwordField!!.setText("")
        }
    }

    /**
     * show dialog fragment if not added yet
     * @param fm FragmentManager
     */
    fun show(fm: FragmentManager) {
        if (!isAdded) {
            Log.d(DIALOG_PASSWORD_STATION, "show() called with: fm = [ !isAdded() ]")
            try {
                val ft = fm.beginTransaction()
                ft.add(this, Factory.DIALOG_PASSWORD_STATION)
                ft.commit()
            } catch (ex: Exception) {
                Log.e(DIALOG_PASSWORD_STATION, "show: ", ex)
            }
        } else {
            Log.d(DIALOG_PASSWORD_STATION, "show() called with: fm = [ isAdded() ]")
        }
        // commit() is carried out later, so this style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.CustomAlertDialog)
        isCancelable = false

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(
            R.layout.dialog_password_layout, container, false
        )
        // Together with isCancelable being false, this leaves only the two buttons able to close
        // the dialog.
        dialog?.setCanceledOnTouchOutside(false)

        buttonsLayout = rootView.findViewById<View>(R.id.layout_password_buttons) as LinearLayout
        val tvforgot = rootView.findViewById<TextView>(R.id.tv_dialog_password_forgot_password)
        tvforgot.visibility = View.GONE

        passwordField = rootView.findViewById(R.id.et_am_dialog_insert_serial)
        // setRawInputType brings up the numeric keypad without replacing the password masking set
        // on the next lines.
        passwordField!!.setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
        passwordField!!.error = null
        passwordField!!.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordField!!.filters = InputFilterFactory.createFilters(
            6, "0", "999999"
        )
        showPasswordCheckBox = rootView.findViewById(R.id.cb_dialog_password)

        // Checked shows the digits and unchecked masks them; after either change the cursor is put
        // back after the last character.
        showPasswordCheckBox!!.setOnCheckedChangeListener { _: CompoundButton?, checked: Boolean ->
            if (checked) {
                passwordField!!.transformationMethod = null
                passwordField!!.setSelection(passwordField!!.text.length)
            } else {
                passwordField!!.transformationMethod = PasswordTransformationMethod.getInstance()
                passwordField!!.setSelection(passwordField!!.text.length)
            }
        }

        passwordField!!.requestFocus()
        // Open the keyboard shortly after the dialog appears
        passwordField!!.postDelayed({
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
        passwordField!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any edit removes the buttons' padding.
                buttonsLayout!!.setPadding(0, 0, 0, 0)
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        rootView.findViewById<Button>(R.id.bt_ok_insert_serial_dialog).setOnClickListener {
            connect()
        }
        rootView.findViewById<Button>(R.id.bt_cancel_insert_serial_dialog).setOnClickListener {
            this@PasswordDialog.dismiss()
        }

        return rootView
    }

    override fun onDestroyView() {
        // Clears the dismiss message whether or not the instance is retained, so destroying the
        // view does not send a dismiss for the dialog.
        if (dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        passwordField!!.error = null
        viewDestroyed = true
        super.onDestroyView()
    }

    companion object Factory {

        const val DIALOG_PASSWORD_STATION = "dialog_password_station"
        const val DEFAULT_FLAG = Context.MODE_PRIVATE
        private const val TAG = "PasswordDialog"
    }
}
