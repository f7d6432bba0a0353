package br.virtus.jfl.amiot.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppModulesTest {
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyRegisteredViewModelResolves() {
        val koin = startKoin {
            androidContext(ApplicationProvider.getApplicationContext())
            modules(viewModelModule, useCaseModule, repositoryModule)
        }.koin
        try {
            val types = viewModelModule.mappings.values.map { it.beanDefinition.primaryType }
            assertTrue(types.isNotEmpty())
            types.forEach { type -> assertTrue(type.isInstance(koin.get<Any>(type))) }
        } finally {
            stopKoin()
        }
    }
}
