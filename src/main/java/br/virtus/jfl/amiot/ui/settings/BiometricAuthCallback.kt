/*
 * Handles the result of the biometric prompt started from the settings fragment. On success it
 * encrypts a descriptor built from the account with the prompt's cipher and stores the ciphertext
 * and initialization vector. It then writes the linked email, the first-access and password flags,
 * and the numeric state for the chosen option. On error it puts back the option held before the
 * tap and saves it, so both the screen and the stored state revert. A plain failed attempt only
 * shows a toast. getString and requireContext need the fragment to still be attached.
 */
package br.virtus.jfl.amiot.ui.settings

import android.util.Log
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.EncryptedData
import br.virtus.amiot.utils.KeystoreCipherHelper
import javax.crypto.Cipher

class BiometricAuthCallback(val fragment: BiometricSettingsFragment) : BiometricPrompt.AuthenticationCallback() {

    override fun onAuthenticationFailed() {
        Toast.makeText(AMApplication.AppUtils.getAppContext(), fragment.getString(R.string.biometric_msg_failed), Toast.LENGTH_SHORT).show()
    }

    /**
     * selectedOption holds what the view model had before selectOption replaced it, so restoring
     * it undoes the tapped choice.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
        val selectedOption = fragment.viewModel.selectedOption
        if (selectedOption != null) {
            fragment.viewModel.mutableOption.value = selectedOption
            fragment.viewModel.saveOption()
        }
        // Codes 7 and 9 are BiometricPrompt's lockout and permanent lockout. Other errors, such as
        // cancelling or the back button, revert the option without a toast.
        if (errorCode == 7) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.biometric_msg_locked), Toast.LENGTH_SHORT).show()
        } else if (errorCode == 9) {
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.biometric_msg_permanent_locked), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
        // mutableOption is set in the view model's init and again by selectOption, so it holds a
        // value by the time authentication succeeds.
        val option = fragment.viewModel.mutableOption.value!!
        val email = AccountUtils.getAccountEmail(AMApplication.AppUtils.getAppContext())
        // The encrypted string is the stored device descriptor, the literal separator and the
        // email joined together.
        val deviceDescriptor =
            "${AccountUtils.getDeviceDescriptor(AMApplication.AppUtils.getAppContext(), email)}/----/$email"
        try {
            val keystoreCipherHelper = KeystoreCipherHelper()
            // The view model's encryptor is replaced by this new helper, so later calls such as
            // deleteKey in the fragment go through it.
            fragment.viewModel.encryptor = keystoreCipherHelper

            // The cipher comes from the CryptoObject passed to authenticate. Without one, the !!
            // below throws into the catch and nothing is saved.
            val cipher: Cipher? = result.cryptoObject?.cipher

            val encryptedInfo: EncryptedData = keystoreCipherHelper.encrypt(deviceDescriptor, cipher!!)
            fragment.viewModel.encryptor.saveCipherPass(AMApplication.AppUtils.getAppContext(), encryptedInfo.ciphertext)
            fragment.viewModel.encryptor.saveVectorPass(AMApplication.AppUtils.getAppContext(), encryptedInfo.initializationVector)

            // Only-login and always-ask write the same flags and differ only in the stored state,
            // 2 or 3, which matches saveOption's mapping.
            if (option == OnlyLoginOption) {
                AccountUtils.setBiometricLinkedEmail(AMApplication.AppUtils.getAppContext(), AccountUtils.getAccountEmail(AMApplication.AppUtils.getAppContext()))
                AccountUtils.setActiveBiometricOnFirstAccess(AMApplication.AppUtils.getAppContext(), true)
                AccountUtils.setEncryptWhenChangingPassword(AMApplication.AppUtils.getAppContext(), false)
                AccountUtils.setBiometricState(AMApplication.AppUtils.getAppContext(), 2)
            } else if (option == AlwaysAskOption) {
                AccountUtils.setBiometricLinkedEmail(AMApplication.AppUtils.getAppContext(), AccountUtils.getAccountEmail(AMApplication.AppUtils.getAppContext()))
                AccountUtils.setActiveBiometricOnFirstAccess(AMApplication.AppUtils.getAppContext(), true)
                AccountUtils.setEncryptWhenChangingPassword(AMApplication.AppUtils.getAppContext(), false)
                AccountUtils.setBiometricState(AMApplication.AppUtils.getAppContext(), 3)
            } else {
                // Disabled stores state 1 and blanks the linked email and saved descriptor, as
                // sign-in's clearBiometricData does; the encrypted copy saved above is kept.
                AccountUtils.setBiometricState(AMApplication.AppUtils.getAppContext(), 1)
                AccountUtils.setBiometricLinkedEmail(AMApplication.AppUtils.getAppContext(), "")
                AccountUtils.saveDeviceDescriptor(AMApplication.AppUtils.getAppContext(), "")
            }
        } catch (exception: Exception) {
            // Failures are logged and the success toast below is not shown.
            Log.e("SettingsViewModel", "exc:$exception")
            return
        }

        Toast.makeText(AMApplication.AppUtils.getAppContext(), fragment.getString(R.string.biometric_msg_success), Toast.LENGTH_SHORT).show()
    }
}
