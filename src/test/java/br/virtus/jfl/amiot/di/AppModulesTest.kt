/*
 * Starts the app's Koin graph through CloudStandIn.startHere and resolves every definition
 * registered in viewModelModule from the global context. It checks that each resolved object is an
 * instance of its declared primary type, and stopKoin resets the context after the test.
 */
package br.virtus.jfl.amiot.di

import cloud.standin.CloudStandIn
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Every view model that AMApplication's Koin registers resolves, with the cloud stand-in in place of the cloud. */
@RunWith(RobolectricTestRunner::class)
class AppModulesTest {
    @After
    fun stopApp() = stopKoin()

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyRegisteredViewModelResolves() {
        CloudStandIn.startHere()
        val koin = GlobalContext.get()
        // mappings is Koin internal API, hence the OptIn. The isNotEmpty check keeps the loop from
        // passing with nothing checked.
        val types = viewModelModule.mappings.values.map { it.beanDefinition.primaryType }
        assertTrue(types.isNotEmpty())
        types.forEach { type -> assertTrue(type.isInstance(koin.get<Any>(type))) }
    }
}
