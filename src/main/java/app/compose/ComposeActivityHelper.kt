/*
 * Sets a composable as an activity's whole content. If the content frame's first child is already
 * a ComposeView, it reuses that view and swaps in the new content. Otherwise it builds a new
 * ComposeView and makes sure the decor view carries the owners a composition looks up. Then it
 * installs that view as the content view.
 */
package app.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

object ComposeActivityHelper {
    /**
     * Shared by every call. Wrap-content on both axes sizes the ComposeView to its content rather
     * than filling the frame.
     */
    val WRAP_CONTENT_PARAMS = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    fun ComponentActivity.setComposeContent(
        content: @Composable () -> Unit
    ) {
        // Reuse an existing ComposeView if it is already the content root
        val contentView = (window.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as? ComposeView
        // On this path the owners and layout params from the earlier install stay as they were;
        // only the composition content changes.
        contentView?.let {
            it.apply {
                setParentCompositionContext(null)
                setContent(content)
            }
        } ?: run {
            val composeView = ComposeView(this).apply {
                setParentCompositionContext(null)
                setContent(content)
            }
            window.decorView.let {
                // Each owner is set only when none is found, so owners already on the tree are
                // kept. A ComposeView needs a lifecycle owner in its view tree once it is
                // attached.
                if(it.findViewTreeLifecycleOwner()==null)it.setViewTreeLifecycleOwner(this)
                if(it.findViewTreeViewModelStoreOwner()==null)it.setViewTreeViewModelStoreOwner(this)
                if(it.findViewTreeSavedStateRegistryOwner()==null)it.setViewTreeSavedStateRegistryOwner(this)
            }
            // Replaces whatever the content frame held. The next call then finds this view at
            // child 0 and reuses it.
            setContentView(composeView, WRAP_CONTENT_PARAMS)
        }
    }
}
