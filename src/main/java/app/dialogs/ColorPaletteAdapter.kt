package app.dialogs

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ColorPickerListener
import br.virtus.amiot.utils.ColorItemShape
import br.virtus.jfl.amiot.ViewClickDispatcher
import br.virtus.jfl.amiot.billing.model.colorPicker.ColorPaletteItemModel
import br.virtus.jfl.amiot.billing.ui.adapter.ColorAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import listener.OnColorClickListener

/**
 * A colour palette shown in a bottom sheet: a grid of [items] in [columnCount] columns. A tapped
 * swatch is handed to [colorListener] with its position (ColorAdapter does the tap). The three
 * resource references are -1 when the palette has no clear button, title style or title text.
 */
class ColorPaletteAdapter(
    val context: Context?,
    val columnCount: Int,
    val shape: ColorItemShape,
    items: MutableList<ColorPaletteItemModel>,
    @JvmField val colorListener: ColorPickerListener,
    val clearButtonRef: Int,
    val titleTextRef: Int,
    val titleStringRef: Int
) : OnColorClickListener {

    @JvmField
    val items: ArrayList<ColorPaletteItemModel> = items as? ArrayList ?: ArrayList(items)

    private var colorAdapter: ColorAdapter? = null
    var pickerDialog: Dialog? = null

    /** The last selected position, kept until the grid is built. */
    var selectedPosition: Int = -1
        set(value) {
            field = value
            colorAdapter?.selectedPosition = value
        }

    /** The position taken by the secondary colour (shown with the close mark). */
    var secondaryPosition: Int = -1
        set(value) {
            field = value
            colorAdapter?.secondaryPosition = value
        }

    /** The position that can't be chosen again (shown with the close mark). */
    private var skippedPosition: Int = -1

    fun setSelectedPosition(position: String) {
        selectedPosition = position.toInt()
    }

    fun select(position: String) = setSelectedPosition(position)

    fun skipSelection(position: String) {
        skippedPosition = position.toInt()
        colorAdapter?.primaryPosition = skippedPosition
    }

    fun refresh() {
        colorAdapter?.notifyDataSetChanged()
    }

    fun notifyDataChanged() = refresh()

    fun show() {
        val context = context ?: return
        val adapter = ColorAdapter(items, context, shape, this, skippedPosition, secondaryPosition)
        adapter.selectedPosition = selectedPosition
        colorAdapter = adapter

        val content = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (titleStringRef != -1) {
            content.addView(TextView(context).apply {
                if (titleTextRef != -1) setTextAppearance(titleTextRef)
                setText(titleStringRef)
            })
        }
        content.addView(RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, columnCount)
            this.adapter = adapter
        })
        if (clearButtonRef != -1) {
            content.addView(TextView(context).apply {
                setText(clearButtonRef)
                setOnClickListener(ViewClickDispatcher(this@ColorPaletteAdapter, 17))
            })
        }

        pickerDialog = BottomSheetDialog(context).apply {
            setContentView(content)
            show()
        }
    }
}
