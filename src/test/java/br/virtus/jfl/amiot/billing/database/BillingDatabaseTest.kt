/*
 * Runs the Room purchase store against a real database under Robolectric. Two purchases for
 * different users are stored and one user's purchase is read back. Deleting that purchase must
 * leave the other user's row in place.
 */
package br.virtus.jfl.amiot.billing.database

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingDatabaseTest {
    @Test
    fun storesReadsAndRemovesAPurchase() {
        // Main-thread queries are allowed so the DAO calls can run directly in the test body; Room
        // refuses them on the main thread otherwise.
        val db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), BillingDatabase::class.java, "billing_db")
            .allowMainThreadQueries().build()
        val dao = db.purchaseDao()
        val purchase = PurchaseEntity("GPA.1", "user-1", "identity-1", "premium", "token-1", 2, 1700000000000L)
        // The second purchase differs only in order id and user id, so reading by user-1 tells the
        // two rows apart.
        dao.insert(listOf(purchase, purchase.copy(orderId = "GPA.2", userId = "user-2")))

        assertEquals(listOf(purchase), dao.getByUserId("user-1"))

        dao.delete(listOf(purchase))
        assertEquals(emptyList<PurchaseEntity>(), dao.getByUserId("user-1"))
        assertEquals(1, dao.getByUserId("user-2").size)
        db.close()
    }
}
