package br.virtus.jfl.amiot.ui.tabfragment.gate

import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.AppStarter
import br.virtus.jfl.amiot.data.repository.ApplicationDataProvider
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The gate tab's review decision (a gate command marks it pending, the next status update asks): the first time a
 * review is only scheduled a month on, a pending review whose date has passed is shown once and scheduled again.
 */
@RunWith(RobolectricTestRunner::class)
class GateReviewTest {
    @After
    fun stopApp() = org.koin.core.context.stopKoin()

    @Test
    fun aPendingReviewIsShownOnceWhenDue() {
        AppStarter.start()
        val viewModel = GlobalContext.get().get<GateViewModel>()
        val data = GlobalContext.get().get<ApplicationDataProvider>()
        val month = 28L * 24 * 3_600_000

        assertFalse("no command, nothing pending", viewModel.shouldShowReviewDialog())
        viewModel.reviewPending = true
        assertFalse("first time: scheduled", viewModel.shouldShowReviewDialog())
        assertTrue(data.nextUserReviewFlowDate.toLong() - AMApplication.AppUtils.currentTime > month)

        data.setNextUserReviewFlowDate(-1)
        viewModel.reviewPending = true
        assertTrue("due: shown", viewModel.shouldShowReviewDialog())
        assertFalse("once", viewModel.shouldShowReviewDialog())
        assertTrue(data.nextUserReviewFlowDate.toLong() - AMApplication.AppUtils.currentTime > month)
    }
}
