/*
 * Holds the biometric choice for the settings screen: the option shown, the option before the last
 * tap, and the keystore helper and key name used for the prompt's cipher. init loads the stored
 * numeric state. selectOption swaps the option while remembering the previous one. saveOption
 * writes the current option back as a number.
 */
package br.virtus.jfl.amiot.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.AMApplication
import br.virtus.amiot.utils.AccountUtils
import br.virtus.amiot.utils.KeystoreCipherHelper

class BiometricViewModel : ViewModel() {
    val mutableOption = MutableLiveData<BiometricOption>()
    /**
     * Refers to the same object as mutableOption and is observed by the fragment.
     */
    val option: MutableLiveData<BiometricOption> = mutableOption

    /**
     * Replaced by BiometricAuthCallback on success; the fragment reads it to build the
     * CryptoObject.
     */
    var encryptor: KeystoreCipherHelper = KeystoreCipherHelper()

    /**
     * Value before the most recent selectOption call, which BiometricAuthCallback restores on
     * error.
     */
    var selectedOption: br.virtus.jfl.amiot.ui.settings.BiometricOption? = null

    val encryptionKeyName = "biometric_encryption_key"

    /**
     * Stored state 3 maps to always-ask, 2 to only-login and 1 to disabled, as the splash screen
     * and sign-in read them; null or any other value falls back to always-ask.
     */
    init {
        val biometricState = AccountUtils.getBiometricState(AMApplication.AppUtils.getAppContext())
        if (biometricState == null || biometricState != 3) {
            if (biometricState == null || biometricState != 2) {
                if (biometricState == null || biometricState != 1) {
                    option.value = AlwaysAskOption
                } else {
                    option.value = DisabledOption
                }
            } else {
                option.value = OnlyLoginOption
            }
        } else {
            option.value = AlwaysAskOption
        }

        // Both start equal, so an error before any tap restores the loaded option.
        selectedOption = option.value
    }

    fun selectOption(option: br.virtus.jfl.amiot.ui.settings.BiometricOption) {
        // Captured first so that a failed prompt can revert. Two taps in a row overwrite it with
        // the intermediate choice.
        selectedOption = mutableOption.value
        // An option other than these three leaves the value unchanged but still updates
        // selectedOption.
        if (option == AlwaysAskOption) {
            mutableOption.value = AlwaysAskOption
        } else if (option == OnlyLoginOption) {
            mutableOption.value = OnlyLoginOption
        } else if (option == DisabledOption) {
            mutableOption.value =  DisabledOption
        }
    }

    /**
     * Writes 3 for always-ask, 2 for only-login, and 1 for disabled or no option; for example, a
     * null value stores 1.
     */
    fun saveOption() {
        if (mutableOption.value == AlwaysAskOption) {
            AccountUtils.setBiometricState(
                AMApplication.AppUtils.getAppContext(),
                3
            )
        } else if (mutableOption.value == OnlyLoginOption) {
            AccountUtils.setBiometricState(
                AMApplication.AppUtils.getAppContext(),
                2
            )
        } else if (mutableOption.value == DisabledOption) {
            AccountUtils.setBiometricState(
                AMApplication.AppUtils.getAppContext(),
                1
            )
        } else {
            AccountUtils.setBiometricState(
                AMApplication.AppUtils.getAppContext(),
                1
            )
        }
    }
}
