package br.virtus.amiot.utils

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

// Click listener for a choice dialog: either stores the picked item or hands the stored one to a callback
class SelectionClickListener : DialogInterface.OnClickListener {
    val mode: Int // 0 - confirm callback / 1 - item selection
    val data: Any?
    val selected: Ref.ObjectRef<String?>

    /**
     * Passing the same holder to both constructors lets the confirm listener read what the item
     * clicks stored.
     */
    constructor(onConfirm: ((String?) -> Unit)?, selected: Ref.ObjectRef<String?>) {
        this.mode = 0
        this.selected = selected
        this.data = onConfirm
    }

    constructor(selected: Ref.ObjectRef<String?>, items: Array<String>) {
        this.mode = 1
        this.selected = selected
        this.data = items
    }

    /**
     * In mode 1, which indexes items and must be a valid position; in mode 0 it is ignored and the
     * stored selection, possibly null, is passed on.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val onConfirm = data as ((String?) -> Unit)?
                onConfirm?.invoke(selected.element)
            }

            else -> {
                val items = data as Array<String>
                selected.element = items[which]
            }
        }
    }
}
