package br.virtus.jfl.amiot

import org.koin.core.context.stopKoin
import org.junit.After
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app from its launcher activity under Robolectric, prints the texts of the screen it
 * reaches and writes a PNG of it (-Dlaunch.png, default target/screen.png).
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun launch() {
        val activity = AppStarter.start()
        val root = activity.window.decorView
        println("Screen: " + activity.javaClass.name + " " + root.width + "x" + root.height + ", texts:")
        AppStarter.texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File(System.getProperty("launch.png", "target/screen.png"))
        png.absoluteFile.parentFile.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: " + png.absolutePath)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            exitProcess(if (JUnitCore.runClasses(LaunchApp::class.java).wasSuccessful()) 0 else 1)
        }
    }
}
