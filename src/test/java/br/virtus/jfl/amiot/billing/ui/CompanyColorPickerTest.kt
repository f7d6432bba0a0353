/*
 * Shows the colour picker bottom sheet over a bare FragmentActivity and finds its RecyclerView by
 * walking the dialog's view tree. The list is laid out by hand so that view holders exist. The
 * test then clicks the third swatch and checks that the listener received the palette colour at
 * that index.
 */
package br.virtus.jfl.amiot.billing.ui

import org.koin.core.context.stopKoin
import org.junit.After
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.listeners.ColorPickerListener
import br.virtus.jfl.amiot.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Company colours: the picker lists the default palette, and a tapped swatch reaches the listener with its colour and position. */
@RunWith(RobolectricTestRunner::class)
class CompanyColorPickerTest {
    @After
    fun stopApp() = stopKoin()

    /**
     * Depth-first search that returns the first RecyclerView at or under view, or null when there
     * is none.
     */
    private fun recyclerIn(view: View): RecyclerView? = when (view) {
        is RecyclerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { recyclerIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun tappedSwatchIsReportedWithItsPosition() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var picked: Pair<Int, Int>? = null
        val listener = object : ColorPickerListener {
            override fun onColorSelected(selectedColor: Int, selectedPosition: Int) {
                picked = selectedColor to selectedPosition
            }
        }

        val picker = AMColorPickerBottomSheet.show(activity, ColorSet.PRIMARY, listener, -1)
        // Runs pending main-thread work so the sheet's dialog and its views exist before they are
        // searched.
        ShadowLooper.idleMainLooper()
        val recycler = recyclerIn(picker.pickerDialog!!.window!!.decorView)!!
        // Measuring the list and laying it out at 1000 by 2000 pixels makes it bind view holders;
        // findViewHolderForAdapterPosition needs these and returns null without them.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1000, 2000)

        val palette = activity.resources.getIntArray(R.array.colors_picker_default)
        assertEquals(palette.size, recycler.adapter!!.itemCount)
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.itemCardView).performClick()

        assertEquals(palette[2] to 2, picked)
    }
}
