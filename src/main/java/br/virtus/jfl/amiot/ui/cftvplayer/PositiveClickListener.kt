package br.virtus.jfl.amiot.ui.cftvplayer

import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

/** REPASSA A SELEÇÃO CONFIRMADA NO SELETOR DE DATA PARA O CALLBACK */
internal class PositiveClickListener(val callback: (Any?) -> Unit) : MaterialPickerOnPositiveButtonClickListener<Any?> {
    /**
     * The selection arrives untyped; the callback must cast it and handle null.
     */
    override fun onPositiveButtonClick(selection: Any?) {
        callback.invoke(selection)
    }
}
