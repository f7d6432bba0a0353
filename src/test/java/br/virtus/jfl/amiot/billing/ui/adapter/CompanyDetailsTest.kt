package br.virtus.jfl.amiot.billing.ui.adapter

import org.koin.core.context.stopKoin
import org.junit.After
import br.virtus.jfl.amiot.domain.CompanyDetail
import br.virtus.jfl.amiot.domain.Employee
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Company details: the company row comes first, then its employees, the last one in a row type of its own. */
@RunWith(RobolectricTestRunner::class)
class CompanyDetailsTest {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun companyThenEmployeesWithTheLastMarked() {
        val adapter = CompanyDetailsAdapter()
        adapter.addItem(
            CompanyDetail(name = "Acme", webSite = "acme.example"),
            arrayListOf(Employee("Ana", "5550001", "guard"), Employee("Bia", "5550002", ""))
        )

        assertEquals(3, adapter.itemCount)
        assertEquals(
            listOf(TYPE_COMPANY, TYPE_EMPLOYEE, TYPE_LAST_EMPLOYEE),
            (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
    }
}
