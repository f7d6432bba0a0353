package br.virtus.amiot.utils

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.g_2

/**
 * Non-cancelable, so the dialog closes through its button; no cancel action is attached.
 */
fun showResourceDialog(
    context: Context,
    @StringRes message: Int,
    onConfirm: (() -> Unit)?
): g_2? {
    return AlertUtil.showAlert(
        context = context,
        config = AlertUtil.AlertConfig(message = message, cancelable = false),
        onConfirm = onConfirm,
        onCancel = null
    )
}

fun showMessageDialog(
    context: Context,
    message: String,
    onConfirm: (() -> Unit)?
): g_2? {
    return AlertUtil.showAlert(
        context = context,
        config = AlertUtil.AlertConfig(cancelable = false, message_ = message),
        onConfirm = onConfirm,
        onCancel = null
    )
}

fun showDialog(
    context: Context,
    config: AlertUtil.AlertConfig,
    onConfirm: AlertUtil.OnConfirmListener?,
    onCancel: AlertUtil.OnCancelListener?
) {
    // A cancel lambda is always passed and does nothing when onCancel is null; onConfirm stays
    // null when its listener is null.
    AlertUtil.showAlert(
        context = context,
        config = config,
        onConfirm = onConfirm?.let { { it.onConfirm() } },
        onCancel = { onCancel?.onCancel() }
    )
}
