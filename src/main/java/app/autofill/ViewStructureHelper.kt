/*
 * Thin forwarding functions for filling in virtual children of a ViewStructure.
 */
package app.autofill

import android.view.ViewStructure

object ViewStructureHelper{
    fun addChildren(viewStructure : ViewStructure, numChildren: Int) : Int {
        // Returns the index of the first new child slot; that index and the following ones are the
        // valid indices for newChild.
        return viewStructure.addChildCount(numChildren)
    }

    fun newChild(viewStructure: ViewStructure, index: Int) : ViewStructure? {
        return viewStructure.newChild(index)
    }

    fun setDimensions(
        viewStructure: ViewStructure,
        left: Int,
        top: Int,
        scrollX: Int,
        scrollY: Int,
        width: Int,
        height: Int
    ){
        // left and top are relative to the parent, and scrollX and scrollY give the view's scroll
        // offset.
        viewStructure.setDimens(left, top, scrollX, scrollY, width, height)
    }

    fun setViewId(
        viewStructure: ViewStructure,
        id: Int,
        className: String?,
        text: String?,
        contentDescription: String?
    ){
        viewStructure.setId(id, className, text, contentDescription)
    }
}
