/*
 * Drives StateServiceImpl over a real ApplicationDataProviderImpl, and switches the provider's
 * active account e-mail to choose whose state is read. The auth repository is a stub that returns
 * an empty token and no user details, and does nothing on sign-out.
 */
package br.virtus.jfl.amiot.billing.repository

import org.koin.core.context.stopKoin
import org.junit.After
import br.virtus.jfl.amiot.data.repository.ApplicationDataProviderImpl
import br.virtus.jfl.amiot.data.repository.AuthRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Company theme and plan state: kept per signed-in account, premium and association exclusive, cleared on logout. */
@RunWith(RobolectricTestRunner::class)
class StateServiceTest {
    @After
    fun stopApp() = stopKoin()

    private object NoAuth : AuthRepository {
        override suspend fun getAccessToken(forceRefresh: Boolean) = ""
        override suspend fun fetchUserDetails(): Map<String, String> = emptyMap()
        override fun signOut() = Unit
    }

    private val provider = ApplicationDataProviderImpl(NoAuth)
    private val state = StateServiceImpl(provider)

    @Test
    fun premiumAndAssociationExcludeEachOther() {
        provider.activeAccountEmail = "owner@example.com"
        // Association is set first, so setting premium next shows that premium clears it; the
        // later setAssociated shows the reverse.
        state.setAssociated(true)
        state.setPremium(true)
        assertTrue(state.isPremium())
        assertFalse(state.isAssociated())
        state.setAssociated(true)
        assertFalse(state.isPremium())
    }

    @Test
    fun companyColoursStayWithTheirAccountUntilLogout() {
        provider.activeAccountEmail = "a@example.com"
        state.setPrimaryColor("#112233")
        assertTrue(state.hasCustomColors())

        provider.activeAccountEmail = "b@example.com"
        // Account b has set no colour of its own, so the default primary colour comes back and no
        // custom colours are reported.
        assertEquals("#FED01E", state.getPrimaryColor())
        assertFalse(state.hasCustomColors())

        provider.activeAccountEmail = "a@example.com"
        assertEquals("#112233", state.getPrimaryColor())
        // Logout runs while account a is active, and afterwards that account's custom colour is no
        // longer reported.
        state.logout()
        assertFalse(state.hasCustomColors())
    }
}
