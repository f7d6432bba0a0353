package br.virtus.amiot.utils

import android.content.Context
import android.util.Log
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.BaseServiceException

object AlertUtil {

    /**
     * Same as createDialog, but refresh is always false.
     */
    fun createDialogWithDefaults(
        context: Context,
        config: AlertConfig,
        onOk: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? {
        return createDialog(context, config, onOk, onCancel)
    }

    /**
     * Função de extensão para Context exibir diálogo
     */
    fun Context.showDialog(
        config: AlertConfig,
        onOk: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? {
        // The dialog is shown here, and null is returned when it could not be built.
        return createDialogWithDefaults(this, config, onOk, onCancel)?.also {
            it.show()
        }
    }

    /**
     * Função de extensão para Context com mensagem por resource ID
     */
    fun Context.showDialogById(
        @StringRes messageId: Int,
        onOk: (() -> Unit)? = null
    ) {
        val config = AlertConfig(message = messageId)
        createDialogWithDefaults(this, config, onOk)?.show()
    }

    /**
     * A value of -1 in any resource field of config means "not set", so that part of the dialog is
     * skipped. Any exception, such as an invalid resource id, is logged and turns into a null
     * result rather than a crash. An AlertDialog button closes the dialog once its callback has run,
     * so refresh, which asks for the dialog to be closed, needs nothing more here.
     */
    fun createDialog(
        context: Context,
        config: AlertConfig,
        onOk: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
        refresh: Boolean = false
    ): AlertDialog? {
        return try {
            // The theme comes from config.customStyle, resolved through the wrapper's themeResId.
            val builder = AlertDialog.Builder(context, ContextThemeWrapper(context, config.customStyle).themeResId)

            // Configura mensagem direta se fornecida
            config.messageText?.let {
                builder.setMessage(it)
            }

            // A null or blank messageArgs is treated as no argument. Otherwise it is passed as the
            // single format argument of the message string.
            var messageArgs = config.messageArgs
            if (messageArgs.isNullOrBlank()) {
                messageArgs = ""
            }

            // Configura mensagem por resource ID
            if (messageArgs.isNotBlank() && config.message != -1) {
                builder.setMessage(context.getString(config.message, messageArgs))
            } else if(config.message != -1){
                builder.setMessage(context.getString(config.message))
            }

            // Configura botão OK se texto fornecido
            if (config.okText != -1) {
                builder.setPositiveButton(context.getString(config.okText), DialogCallbackListener(1, onOk))
            }

            // Configura botão Cancelar se texto fornecido
            if (config.cancelText != -1) {
                builder.setNegativeButton(context.getString(config.cancelText), DialogCallbackListener(0, onCancel))
            }

            // The neutral button is the cancel action shown beside OK, so it runs onCancel.
            if (config.neutralText != -1) {
                builder.setNeutralButton(context.getString(config.neutralText), DialogCallbackListener(0, onCancel))
            }

            // Configura título se fornecido
            if (config.title != -1) {
                builder.setTitle(context.getString(config.title))
            }

            // Configura se é dispensável ao tocar fora
            builder.setCancelable(config.isDismissible)

            builder.create()
        } catch (ex: Exception) {
            Log.e("AlertUtil", "Some id invalid: $ex")
            null
        }
    }

    /**
     * Configuração para o diálogo de alerta
     */
    class AlertConfig(
        @StringRes message: Int = -1,
        val messageArgs: String? = null,
        // Callers name the same fields in several ways; each alias defaults to the one before it,
        // so whichever name a caller passes ends up in the field read by createDialog.
        @StringRes messageRes: Int = message,
        @StringRes messageId: Int = messageRes,
        @StringRes messageResorce: Int = messageId,
        @StringRes iconDrawableRes: Int = messageResorce,
        messageText: String? = null,
        message_: String? = messageText,
        errorMessage: String? = message_,
        textMessage: String? = errorMessage,
        messageString: String? = textMessage,
        @StringRes title: Int = -1,
        @StringRes titleRes: Int = title,
        @StringRes okText: Int = R.string.dialog_ok,
        @StringRes positiveButtonRes: Int = okText,
        @StringRes positiveButton: Int = positiveButtonRes,
        @StringRes positiveTextId: Int = positiveButton,
        @StringRes positiveText: Int = positiveTextId,
        @StringRes okButtonText: Int = positiveText,
        @StringRes positiveButtonText: Int = okButtonText,
        @StringRes positive: Int = positiveButtonText,
        @StringRes positiveRes: Int = positive,
        @StringRes okTextRes: Int = positiveRes,
        @StringRes confirmButtonResource: Int = okTextRes,
        @StringRes okButtonTitle: Int = confirmButtonResource,
        @StringRes positiveLabelRes: Int = okButtonTitle,
        @StringRes positiveButtonResource: Int = positiveLabelRes,
        @StringRes retryText: Int = positiveButtonResource,
        /** The label of the action button that runs the confirm callback (e.g. "Delete"). */
        @StringRes negativeMsgId: Int = retryText,
        @StringRes cancelText: Int = -1,
        @StringRes negativeButtonRes: Int = cancelText,
        @StringRes negativeButton: Int = negativeButtonRes,
        @StringRes negativeText: Int = negativeButton,
        @StringRes negativeButtonText: Int = negativeText,
        @StringRes negative: Int = negativeButtonText,
        @StringRes negativeRes: Int = negative,
        @StringRes cancelTextRes: Int = negativeRes,
        @StringRes cancelButtonResource: Int = cancelTextRes,
        @StringRes cancelButtonTitle: Int = cancelButtonResource,
        @StringRes negativeLabelRes: Int = cancelButtonTitle,
        @StringRes cancelMsgId: Int = negativeLabelRes,
        @StringRes neutralTextId: Int = -1,
        @StringRes neutralButtonText: Int = neutralTextId,
        /** False drops the cancel button even when a label is set. */
        hasNegativeButton: Boolean = true,
        showNegativeButton: Boolean = hasNegativeButton,
        cancelable: Boolean = true,
        isCancelable: Boolean = cancelable,
        isDismissible: Boolean = isCancelable,
        /** Every AlertDialog button closes the dialog, the negative one included. */
        val shouldDismissOnNegative: Boolean = true,
        /** No caller asks for an input field, so the dialog has none. */
        val editText: Boolean = false,
        @StyleRes val customStyle: Int = R.style.CustomAlertDialog
    ) {
        /**
         * For a message given as text: only the fields these callers pass.
         */
        constructor(
            message: String?,
            @StringRes title: Int = -1,
            @StringRes positiveRes: Int = R.string.dialog_ok,
            @StringRes negativeButton: Int = -1,
            cancelable: Boolean = true,
            isCancelable: Boolean = cancelable
        ) : this(messageText = message, title = title, okText = positiveRes, cancelText = negativeButton, isDismissible = isCancelable)

        @StringRes val message: Int = iconDrawableRes
        val messageText: String? = messageString
        @StringRes val title: Int = titleRes
        @StringRes val okText: Int = negativeMsgId
        @StringRes val cancelText: Int = if (showNegativeButton) cancelMsgId else -1
        @StringRes val neutralText: Int = neutralButtonText
        val isDismissible: Boolean = isDismissible
    }

    /**
     * Classe Builder para diálogos de erro
     */
    class ErrorBuilder(
        private val context: Context,
        private val exception: BaseServiceException
    ) {
        /**
         * The resource name is prefix plus code, e.g. "ERROR_" and code 42 give "ERROR_42".
         */
        private var codePrefix: String = "ERROR_"
        @StringRes private val defaultMessageRes: Int = R.string.generic_error
        private var onOk: () -> Unit = {}
        private val onCancel: () -> Unit = {}
        /**
         * This stays -1, so error dialogs never get a cancel button.
         */
        @StringRes private val cancelTextRes: Int = -1

        fun setPrefix(prefix: String) = apply { this.codePrefix = prefix }
        fun onOk(action: () -> Unit) = apply { this.onOk = action }

        // Other names callers use for the same prefix and OK action.
        var prefix: String
            get() = codePrefix
            set(value) { codePrefix = value }
        var errorCodePrefix: String
            get() = codePrefix
            set(value) { codePrefix = value }
        var onDismiss: () -> Unit
            get() = onOk
            set(value) { onOk = value }
        fun error(prefix: String) = setPrefix(prefix)
        fun onClick(action: () -> Unit) = onOk(action)
        fun build() = show()

        fun show() {
            val dialog = try {
                val errorCode = codePrefix + exception.code
                // getIdentifier returns 0 when no string has that name, so the generic error
                // message is used instead.
                val messageRes = context.resources.getIdentifier(
                    errorCode,
                    "string",
                    context.packageName
                ).takeIf { it != 0 } ?: defaultMessageRes

                val config = AlertConfig(
                    message = messageRes,
                    cancelText = cancelTextRes
                )

                AlertUtil.createDialogWithDefaults(context, config, onOk, onCancel)
            } catch (ex: Exception) {
                Log.e("AlertUtil", "Some id invalid: $ex")
                null
            }
            dialog?.show()
        }
    }

    /**
     * Every call builds a new dialog; it is held only by the caller.
     */
    fun Context.showLoadingDialog(message: String?): AlertDialog? {
        return try {
             val loadingDialog = AlertDialog.Builder(this, ContextThemeWrapper(this, R.style.CustomAlertDialog).themeResId)
                .setView(R.layout.dialog_custom_wait)
                .setCancelable(false)
                .create()
            // A layout set by id is only inflated when the dialog is shown, so a fresh view is
            // inflated and set here to reach the TextView beforehand.
            if(message!=null) {
                // Rebind a view e ajuste o TextView
                val view =
                    loadingDialog.layoutInflater.inflate(R.layout.dialog_custom_wait, null)
                loadingDialog.setView(view)

                val textView = view.findViewById<TextView>(R.id.tv_am_dialog_wait)
                textView?.text = message
            }
            loadingDialog
        } catch (ex: Exception) {
            Log.e("AlertUtil", "createSingleOptionDialog Exception: $ex")
            null
        }
    }

    fun createSingleChoiceDialog(
        context: Context,
        items: Array<String>,
        selectedIndex: Int,
        config: AlertConfig,
        listener: ((String) -> Unit)? = null
    ): AlertDialog? {
        return try {
            val builder = AlertDialog.Builder(context, ContextThemeWrapper(context, config.customStyle).themeResId)

            // An out-of-range selectedIndex throws here, and the catch returns null.
            var selectedOption: String? = items[selectedIndex]

            if (config.okText != -1) {
                // The listener fires only on OK, with the last tapped item or the initial
                // selection.
                builder.setPositiveButton(context.getString(config.okText)) { _, _ ->
                    selectedOption?.let { listener?.invoke(it) }
                }
            }

            if (config.cancelText != -1) {
                // Cancel only dismisses the dialog, with no callback.
                builder.setNegativeButton(context.getString(config.cancelText)) { dialog, _ ->
                    dialog.dismiss()
                }
            }

            if (config.title != -1) {
                builder.setTitle(context.getString(config.title))
            }

            builder.setSingleChoiceItems(items, selectedIndex) { _, which ->
                selectedOption = items[which]
            }

            builder.setCancelable(config.isDismissible)
            builder.create()
        } catch (ex: Exception) {
            Log.e("AlertUtil", "createSingleOptionDialog Exception: $ex")
            null
        }
    }

    /**
     * Builds the dialog of config and shows it; the other show names below all come here.
     */
    fun show(
        context: Context,
        config: AlertConfig,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? = createDialog(context, config, onConfirm, onCancel)?.also { it.show() }

    fun show(context: Context, @StringRes message: Int): AlertDialog? = show(context, AlertConfig(message))

    fun showAlert(
        context: Context,
        config: AlertConfig,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? = show(context, config, onConfirm, onCancel)

    /** A single (or trailing) lambda is the OK action. */
    fun showAlert(context: Context, config: AlertConfig, onConfirm: () -> Unit): AlertDialog? =
        show(context, config, onConfirm)

    @JvmName("showAlertPositive")
    fun showAlert(
        context: Context,
        config: AlertConfig,
        positive: () -> Unit,
        negative: (() -> Unit)? = null
    ): AlertDialog? = show(context, config, positive, negative)

    @JvmName("showAlertActions")
    fun showAlert(
        context: Context,
        config: AlertConfig,
        positiveAction: () -> Unit,
        negativeAction: () -> Unit
    ): AlertDialog? = show(context, config, positiveAction, negativeAction)

    fun showAlert(context: Context, @StringRes message: Int): AlertDialog? = show(context, message)

    fun showSimpleAlert(context: Context, @StringRes message: Int): AlertDialog? = show(context, message)

    fun showErrorAlert(context: Context, @StringRes message: Int): AlertDialog? = show(context, message)

    fun showError(context: Context, @StringRes message: Int, action: (() -> Unit)? = null): AlertDialog? =
        show(context, AlertConfig(message), action)

    fun showMessage(context: Context, @StringRes message: Int, onConfirm: (() -> Unit)? = null): AlertDialog? =
        show(context, AlertConfig(message), onConfirm)

    fun showMessageDialog(context: Context, @StringRes message: Int, onConfirm: (() -> Unit)? = null): AlertDialog? =
        show(context, AlertConfig(message), onConfirm)

    fun showConfirm(
        context: Context,
        config: AlertConfig,
        onPositive: (() -> Unit)? = null,
        onNegative: (() -> Unit)? = null
    ): AlertDialog? = show(context, config, onPositive, onNegative)

    fun showConfirmDialog(
        context: Context,
        config: AlertConfig,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? = show(context, config, onConfirm, onCancel)

    fun e(
        context: Context,
        config: AlertConfig,
        onAcceptListener: (() -> Unit)? = null,
        onCancelListener: (() -> Unit)? = null
    ): AlertDialog? = show(context, config, onAcceptListener, onCancelListener)

    @JvmName("showDialogConfig")
    fun showDialog(
        context: Context,
        alertConfig: AlertConfig,
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? = show(context, alertConfig, onConfirm, onCancel)

    fun showDialog(context: Context, alertConfig: AlertConfig, onOk: () -> Unit): AlertDialog? =
        show(context, alertConfig, onOk)

    /** The message and button labels of a one-action dialog. */
    fun dialog1Button(
        @StringRes message: Int,
        @StringRes okActionResId: Int = R.string.dialog_ok,
        @StringRes cancelActionResId: Int = -1
    ): AlertConfig = AlertConfig(message, okText = okActionResId, cancelText = cancelActionResId)

    /** Built, not shown. */
    fun createAlertDialog(
        context: Context,
        config: AlertConfig,
        onAccept: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? = createDialog(context, config, onAccept, onCancel)

    /**
     * The share dialog, called with named arguments: OK runs actionButtonAction, the neutral
     * button neutralButtonAction.
     */
    fun createDialog(
        context: Context,
        alertConfig: AlertConfig,
        isLiveMode: Boolean,
        actionButtonAction: (() -> Unit)?,
        neutralButtonAction: (() -> Unit)?
    ): AlertDialog? = createDialog(
        context,
        config = alertConfig,
        onOk = actionButtonAction,
        onCancel = neutralButtonAction,
        refresh = isLiveMode
    )

    /** The wait dialog, built and not shown; a null message keeps the layout's text. */
    fun createDialog(context: Context, message: String?): AlertDialog? = context.showLoadingDialog(message)

    fun createLoadingDialog(context: Context, message: String?): AlertDialog? = context.showLoadingDialog(message)

    fun createWaitDialog(context: Context, message: String?): AlertDialog? = context.showLoadingDialog(message)

    fun createProgressDialog(context: Context, message: String?): AlertDialog? = context.showLoadingDialog(message)

    fun createListDialog(
        context: Context,
        items: Array<String>,
        selectedIndex: Int,
        config: AlertConfig,
        listener: ((String) -> Unit)? = null
    ): AlertDialog? = createSingleChoiceDialog(context, items, selectedIndex, config, listener)

    /**
     * Being a fun interface, it can be given as a lambda.
     */
    fun interface OnConfirmListener {
        operator fun invoke()
    }

    fun interface OnCancelListener {
        operator fun invoke()
    }

}
