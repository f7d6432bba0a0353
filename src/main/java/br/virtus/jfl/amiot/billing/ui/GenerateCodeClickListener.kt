/*
 * Handles two buttons of the generate-code screen by mode. Mode 0 copies the view model's company
 * code to the clipboard and confirms with a short toast. Any other mode shares the fragment's QR
 * image URI, with a message and link, through the system chooser. When there is no share URI, a
 * long error toast appears instead.
 */
package br.virtus.jfl.amiot.billing.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import br.virtus.jfl.amiot.R

class GenerateCodeClickListener(
    val fragment: BillingServiceGenerateCodeFragment,
    val mode: Int,
) : View.OnClickListener {

    companion object {
        private const val MODE_COPY_CODE = 0
    }

    override fun onClick(view: View) {
        when (mode) {
            MODE_COPY_CODE -> {
                // The cast is nullable, so a missing clipboard service skips the copy while the
                // confirmation toast still shows.
                val clipboard = fragment.requireActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                val clip = ClipData.newPlainText("label", fragment.viewModel.companyCode)
                clipboard?.setPrimaryClip(clip)

                Toast.makeText(
                    fragment.requireContext(),
                    R.string.code_copied_to_clipboard,
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                fragment.shareUri?.let { uri ->
                    Intent(Intent.ACTION_SEND).apply {
                        // The wildcard image type lets any app that accepts images be offered in
                        // the chooser.
                        type = "image/*"
                        putExtra(Intent.EXTRA_STREAM, uri)
                        putExtra(
                            Intent.EXTRA_TEXT,
                            fragment.getString(R.string.share_qrcode_text) + " " + fragment.shareLink,
                        )
                    }.also { intent ->
                        fragment.startActivity(
                            Intent.createChooser(
                                intent, fragment.getString(R.string.share)
                            )
                        )
                    }
                }
                    ?: Toast.makeText(
                        fragment.requireContext(),
                        R.string.share_qrcode_error,
                        Toast.LENGTH_LONG
                    ).show()
            }
        }
    }
}
