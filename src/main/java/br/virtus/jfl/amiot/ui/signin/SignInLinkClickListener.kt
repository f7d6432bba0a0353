/*
 * Handles the sign-in screen's links by action code: 0 opens the password dialog with the first
 * input's text, and any other code starts CreateUserActivity.
 */
package br.virtus.jfl.amiot.ui.signin

import android.content.Intent
import android.util.Log
import android.view.View
import br.virtus.jfl.amiot.ui.createuser.CreateUserActivity

class SignInLinkClickListener(
    private val activity: SignInActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        with(activity) {
            when (action) {
                // Forgot password link
                0 -> {
                    // Exceptions from reading the field or showing the dialog are logged and
                    // swallowed, so a failure leaves the screen unchanged.
                    try {
                        val email = binding.firstInput.text.toString()
                        showConnectPasswordDialog(email)
                    } catch (e: Exception) {
                        Log.e("SignInActivity", "showForgetPasswordDialog: ", e)
                    }
                }

                else -> {
                    startActivity(
                        Intent(
                            activity,
                            CreateUserActivity::class.java
                        )
                    )
                }
            }
        }
    }
}
