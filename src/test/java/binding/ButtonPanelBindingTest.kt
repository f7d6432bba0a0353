/*
 * Builds view trees by hand and checks how ButtonPanelBinding.bind maps its ids: bt_negative to
 * secondaryButton, bt_positive to primaryButton, tv_message to label. It also checks that a
 * missing view fails with a NullPointerException naming its id, and that ViewFinder searches below
 * the root but never matches the root itself. The last three tests inflate real bindings, compare
 * each root with its outer view, and add that root to a fresh FrameLayout. addView throws for a
 * view that already has a parent, so that last step also shows inflation left the root unattached.
 */
package binding

import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.binding.AlarmSystemListBinding
import app.binding.DeviceFormBinding
import app.binding.NotificationItemBinding
import br.virtus.jfl.amiot.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import player.ViewFinder

/** The lookups every hand-written binding rests on, through the confirmation panel's bind, and the roots inflated bindings give. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ButtonPanelBindingTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Ids of the two buttons get AppCompatButton and every other id a TextView, matching the view
     * types bind expects.
     */
    private fun panel(vararg ids: Int): ConstraintLayout = ConstraintLayout(context).apply {
        // The views sit one level down, as in an inflated layout.
        val group = FrameLayout(context).also { addView(it) }
        for (id in ids) {
            group.addView(if (id == R.id.bt_negative || id == R.id.bt_positive) AppCompatButton(context).also { it.id = id }
            else TextView(context).also { it.id = id })
        }
    }

    @Test
    fun cancelIsSecondaryAndConfirmIsPrimary() {
        // tv_title is present but not asserted; bind succeeds with all four ids.
        val root = panel(R.id.bt_negative, R.id.bt_positive, R.id.tv_message, R.id.tv_title)
        val binding = ButtonPanelBinding.bind(root)
        assertEquals(R.id.bt_negative, binding.secondaryButton.id)
        assertEquals(R.id.bt_positive, binding.primaryButton.id)
        assertEquals(R.id.tv_message, binding.label.id)
        assertSame(root, binding.root)
    }

    @Test
    fun theFirstMissingViewIsNamed() {
        // tv_message is left out, so bind fails on it.
        val root = panel(R.id.bt_negative, R.id.bt_positive, R.id.tv_title)
        val error = runCatching { ButtonPanelBinding.bind(root) }.exceptionOrNull()
        assertTrue(error is NullPointerException)
        // The message ends in the resource's type and entry, such as id/tv_message, after its
        // package prefix.
        assertTrue(error!!.message!!.endsWith("id/tv_message"))
    }

    @Test
    fun lookupsSearchBelowTheRootOnly() {
        val root = panel(R.id.tv_message)
        // The root itself now carries tv_title's id, so the null from findView shows that the root
        // is not searched.
        root.id = R.id.tv_title
        assertEquals(R.id.tv_message, ViewFinder.findView(R.id.tv_message, root)!!.id)
        assertNull(ViewFinder.findView(R.id.tv_title, root))
        // No view with bt_negative's id exists in this panel, so the typed lookup yields null.
        val typed: View? = ViewFinder.findChildView<TextView>(R.id.bt_negative, root)
        assertNull(typed)
    }

    /**
     * A RecyclerView with a layout manager serves as the inflate parent, so row layouts get layout
     * params from a real list parent.
     */
    private fun list() = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }

    @Test
    fun alarmSystemListRootIsItsFrame() {
        // Inflated without a parent, so the root must be free to join the FrameLayout below.
        val binding = AlarmSystemListBinding.inflate(LayoutInflater.from(context), null)
        // getRoot(), as Kotlin's .root reads the field of the same name
        assertSame(binding.alarmList.parent, binding.getRoot())
        FrameLayout(context).addView(binding.getRoot())
    }

    @Test
    fun panicRowRootIsItsCard() {
        // attachToParent false: the row is sized for the list but not added to it.
        val binding = DeviceFormBinding.inflate(LayoutInflater.from(context), list(), false)
        assertSame(binding.rootCard, binding.root)
        FrameLayout(context).addView(binding.root)
    }

    @Test
    fun notificationRowRootIsItsCard() {
        // Called without an attach flag; the addView below succeeds only if this left the root
        // without a parent.
        val binding = NotificationItemBinding.inflate(LayoutInflater.from(context), list())
        assertSame(binding.cardRoot, binding.root)
        FrameLayout(context).addView(binding.root)
    }
}
