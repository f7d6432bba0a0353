/*
 * Wraps an inflated password field layout, exposes its CredentialsEditText, and toggles whether
 * the typed text is masked. A click on the secondary view flips passwordVisible and calls
 * updatePasswordVisibility. That method swaps both the transformation method and the eye icon, so
 * the text and the icon always change together. The flag is stored in a PasswordEditTextSavedState
 * when state is saved. On restore it is read back and reapplied to the views.
 */
package br.virtus.jfl.amiot.ui.custom

import android.content.Context
import android.os.Parcelable
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.CardMenuWaitBinding
import br.virtus.jfl.amiot.R

class PasswordEditTextLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    val binding: CardMenuWaitBinding
    var passwordVisible = false
    val editText: CredentialsEditText

    init {
        // The layout is inflated with attachToRoot false and then added explicitly, so view is the
        // inflated root that the binding is bound to.
        val view = LayoutInflater.from(context).inflate(R.layout.password_edit_field_layout, this, false)
        addView(view)
        binding = CardMenuWaitBinding.bind(view)
        editText = binding.primaryView
        binding.secondaryView.setOnClickListener {
            passwordVisible = passwordVisible.not()
            updatePasswordVisibility()
        }
    }

    fun updatePasswordVisibility() {
        if (passwordVisible) {
            // A null transformation method shows the characters in plain text.
            binding.primaryView.transformationMethod = null
            binding.secondaryView.setImageResource(R.drawable.ic_baseline_visibility_24)
        } else {
            binding.primaryView.transformationMethod = PasswordTransformationMethod()
            binding.secondaryView.setImageResource(R.drawable.ic_baseline_visibility_off_24)
        }
    }

    /**
     * Only a PasswordEditTextSavedState carries the flag, and its wrapped superState goes to the
     * superclass. Any other state is passed through unchanged.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is PasswordEditTextSavedState) {
            super.onRestoreInstanceState(state.superState)
            passwordVisible = state.passwordVisible
            updatePasswordVisibility()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable =
        PasswordEditTextSavedState(super.onSaveInstanceState()).also {
            it.passwordVisible = passwordVisible
        }
}
