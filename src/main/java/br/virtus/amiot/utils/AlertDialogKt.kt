/*
 * Gives dialog helpers that all end in AlertUtil.showAlert: plain functions take the Context as a
 * parameter, and the Context extensions below only forward to them. The message-only helpers build
 * a non-cancelable AlertConfig from a string resource id or from literal text and pass no cancel
 * callback, while showDialog and showAlertDialog take a full AlertConfig from the caller.
 */
package br.virtus.amiot.utils

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

fun showResourceDialog(
    context: Context,
    @StringRes message: Int,
    onConfirm: (() -> Unit)?
): AlertDialog? {
    // The message goes in as a resource id through the message parameter; the String variant below
    // passes it through message_ instead.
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
): AlertDialog? {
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
    // A null confirm listener stays null, but onCancel is always a non-null lambda, which does
    // nothing when the listener is null.
    AlertUtil.showAlert(
        context = context,
        config = config,
        onConfirm = onConfirm?.let { { it() } },
        onCancel = { onCancel?.invoke() }
    )
}

// The billing screens call these on a Context; they come to the functions above.

@JvmName("showResourceDialogOnContext")
fun Context.showResourceDialog(@StringRes message: Int, onConfirm: (() -> Unit)? = null): AlertDialog? =
    showResourceDialog(this, message, onConfirm)

fun Context.popup(@StringRes message: Int, onConfirm: (() -> Unit)? = null): AlertDialog? =
    showResourceDialog(this, message, onConfirm)

/**
 * Without this JvmName the extension would compile to the same JVM signature as the top-level
 * showMessageDialog(Context, String, Function0), and the two would clash.
 */
@JvmName("showMessageDialogOnContext")
fun Context.showMessageDialog(message: String, onConfirm: (() -> Unit)? = null): AlertDialog? =
    showMessageDialog(this, message, onConfirm)

fun Context.showMessageDialog(@StringRes message: Int, onConfirm: (() -> Unit)? = null): AlertDialog? =
    showResourceDialog(this, message, onConfirm)

fun Context.popup(message: String, onConfirm: (() -> Unit)? = null): AlertDialog? =
    showMessageDialog(this, message, onConfirm)

fun Context.showTextDialog(message: String): AlertDialog? = showMessageDialog(this, message, null)

fun Context.showConfirmDialog(
    config: AlertUtil.AlertConfig,
    onConfirmListener: AlertUtil.OnConfirmListener?,
    onCancelListener: AlertUtil.OnCancelListener?
) = showDialog(this, config, onConfirmListener, onCancelListener)

fun Context.showAlertDialog(
    config: AlertUtil.AlertConfig,
    onConfirm: (() -> Unit)?,
    onCancel: (() -> Unit)?
): AlertDialog? = AlertUtil.showAlert(this, config, onConfirm, onCancel)
