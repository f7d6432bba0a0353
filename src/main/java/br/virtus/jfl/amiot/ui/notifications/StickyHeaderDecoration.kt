/*
 * Keeps the header of the topmost visible item pinned over the list while it scrolls. On each draw
 * pass it asks the adapter for that item's header, inflates and binds a fresh view, and measures
 * it against the list. It then finds the child that reaches the header's bottom edge. If that
 * child is sticky, the pinned header is shifted up so the incoming one pushes it off; otherwise it
 * is drawn at the top.
 */
package br.virtus.jfl.amiot.ui.notifications

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class StickyHeaderDecoration(mListener: NotificationAdapter) : RecyclerView.ItemDecoration() {

    val adapter: StickyHeaderAdapter = mListener

    /**
     * Measured height of the current header; onDrawOver sets it before getChildInContact reads it
     * for the tolerance.
     */
    var headerHeight: Int = 0

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // With no child laid out, there is nothing to pin a header to.
        val topChildView = parent.getChildAt(0) ?: return

        val topChildPosition = parent.getChildAdapterPosition(topChildView)

        if (topChildPosition == RecyclerView.NO_POSITION) {
            return
        }

        val headerPosition = adapter.getHeaderPosition(topChildPosition)
        if (headerPosition == RecyclerView.NO_POSITION) {
            return
        }

        // The header is inflated and bound again on every draw pass, and it must be measured and
        // laid out before its size is read.
        val headerView = getHeaderView(headerPosition, parent)
        fixLayoutSize(headerView, parent)

        headerHeight = headerView.measuredHeight

        // headerView.bottom equals its measured height, because fixLayoutSize lays the view out at
        // the origin.
        val childInContact = getChildInContact(parent, headerView.bottom, headerPosition)


        if (childInContact != null && adapter.isSticky(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, headerView, childInContact)
        } else {
            drawHeader(c, headerView)
        }
    }

    private fun getHeaderView(headerPosition: Int, parent: RecyclerView): View {
        val headerLayout = adapter.getHeaderLayout(headerPosition)


        val headerView = LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)

        adapter.bindHeader(headerPosition, headerView)

        return headerView
    }


    private fun drawHeader(c: Canvas, header: View) {
        c.save()
        c.translate(0f, 0f)
        header.draw(c)
        c.restore()
    }

    private fun moveHeader(c: Canvas, currentHeader: View, nextHeader: View) {
        c.save()
        // Shifts the header up by the overlap: with nextHeader.top at 30 and a header 48 tall, it
        // is drawn at -18, so its lower edge meets the next header.
        c.translate(0f, (nextHeader.top - currentHeader.height).toFloat())
        currentHeader.draw(c)
        c.restore()
    }



    private fun fixLayoutSize(view: View, parent: ViewGroup) {


        // Width is forced to the list width and height is left unbounded; getChildMeasureSpec then
        // subtracts the list padding and applies the header's layout params.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)

        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.paddingLeft + parent.paddingRight,
                view.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.paddingTop + parent.paddingBottom,
                view.layoutParams.height)

        view.measure(childWidth, childHeight)

        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    /**
     * Returns the first child, from the top, whose span covers contactPoint, or null if none does.
     */
    private fun getChildInContact(parent: RecyclerView, contactPoint: Int, currentHeaderPosition: Int): View? {
        var childInContact: View? = null
        for (i in 0 until parent.childCount) {
            var heightTolerance = 0
            val child = parent.getChildAt(i)


            //measure height tolerance with child if child is another header
            if (currentHeaderPosition != parent.getChildAdapterPosition(child)) {
                val isChildHeader = adapter.isSticky(parent.getChildAdapterPosition(child))
                if (isChildHeader) {
                    // A sticky child shorter than the header has its bottom extended by the
                    // difference (header 48, child 40 gives 8), but only while its top is below 0.
                    heightTolerance = headerHeight - child.height
                }
            }


            //add heightTolerance if child top be in display area
            val childTop = if (child.top > 0) child.bottom + heightTolerance else child.bottom

            // A child counts only if it starts at or above the contact point and its possibly
            // extended bottom lies below it.
            if (childTop > contactPoint) {
                if (child.top <= contactPoint) {
                    // This child overlaps the contactPoint
                    childInContact = child
                    break
                }
            }
        }
        return childInContact
    }
}
