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
import br.virtus.jfl.amiot.ui.cftvplayer.DialogButtonListener

object AlertUtil {

    /**
     * Same as createDialog, but refresh is always false.
     */
    fun createDialogWithDefaults(
        context: Context,
        config: DialogData,
        onOk: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null
    ): AlertDialog? {
        return createDialog(context, config, onOk, onCancel)
    }

    /**
     * Função de extensão para Context exibir diálogo
     */
    fun Context.showDialog(
        config: DialogData,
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
        val config = DialogData(message = messageId)
        createDialogWithDefaults(this, config, onOk)?.show()
    }

    /**
     * A value of -1 in any resource field of config means "not set", so that part of the dialog is
     * skipped. Any exception, such as an invalid resource id, is logged and turns into a null
     * result rather than a crash.
     */
    fun createDialog(
        context: Context,
        config: DialogData,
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
                builder.setPositiveButton(context.getString(config.okText), DialogButtonListener(onOk,refresh))
            }

            // Configura botão Cancelar se texto fornecido
            if (config.cancelText != -1) {
                builder.setNegativeButton(context.getString(config.cancelText), DialogCallbackListener(onCancel))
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
    data class DialogData(
        @StringRes val message: Int = -1,
        val messageArgs:String? = null,
        @StringRes val title: Int = -1,
        @StringRes val okText: Int = R.string.dialog_ok,
        @StringRes val cancelText: Int = -1,
        val isDismissible: Boolean = true,
        val messageText: String? = null,
        @StyleRes val customStyle: Int = R.style.CustomAlertDialog
    )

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

                val config = DialogData(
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
     * Every call overwrites the shared loadingDialog field, so it only ever refers to the latest
     * dialog.
     */
    fun Context.showLoadingDialog(message: String?): AlertDialog? {
        return try {
             loadingDialog = AlertDialog.Builder(this, ContextThemeWrapper(this, R.style.CustomAlertDialog).themeResId)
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

    private lateinit var loadingDialog:AlertDialog


    fun createSingleChoiceDialog(
        context: Context,
        items: Array<String>,
        selectedIndex: Int,
        config: DialogData,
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
     * Being a fun interface, it can be given as a lambda.
     */
    fun interface OnConfirmListener {
        operator fun invoke()
    }

    fun interface OnCancelListener {
        operator fun invoke()
    }

}
