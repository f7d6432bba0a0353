/*
 * A RecyclerView view holder for a page container view, with value equality over the container,
 * its parent view and the id.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PageContainer(val container: ViewGroup, val parent: View, val id: Long) :
    RecyclerView.ViewHolder(container) {
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is PageContainer) return false
        if (this.container != other.container) return false
        if (this.parent != other.parent) return false
        if (this.id != other.id) return false
        return true
    }

    // GERA O HASHCODE BASEADO NO VIEW, PARENT E ID
    override fun hashCode(): Int {
        // Gives 31*(31*container+parent)+id over the same three fields that equals compares, so
        // equal holders hash alike.
        return (31 * (31 * this.container.hashCode() + this.parent.hashCode())) + this.id.hashCode()
    }

    override fun toString(): String {
        return "PageContainer(view=$container, parent=$parent, id=$id)"
    }
}
