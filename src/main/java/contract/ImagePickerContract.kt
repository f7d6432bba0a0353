package contract

import androidx.activity.result.contract.ActivityResultContracts

/**
 * Starts the image picker's intent and hands back its ActivityResult (resultCode and data).
 */
typealias ImagePickerContract = ActivityResultContracts.StartActivityForResult
