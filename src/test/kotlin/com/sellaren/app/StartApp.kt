/*
 * Starts both local servers from their data files on ports the system picks, then passes their
 * addresses to the app through system properties. It then launches MainActivity and waits for it
 * to settle. It prints every text in the semantics tree and draws the window's decor view into a
 * bitmap saved as PNG. Native graphics mode and the fixed screen qualifiers make the drawing
 * produce real pixels at a set size.
 */
package com.sellaren.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import java.io.File
import java.nio.file.Path
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the stand-ins from stubs/, points the app at them, launches
 * MainActivity, prints the text on the screen and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
class StartApp {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Depth-first: a node's own text pieces come before those of its children, in tree order; the
     * unmerged tree keeps each text in its own node.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun start() {
        // Port 0 lets the system pick a free port; the sport server's start returns that port,
        // while the site server exposes it through its address.
        val sport = sportapi.SportApiStub(Path.of("stubs/sportapi/data.json")).start(0)
        val site = sitestub.SiteStub.start(0, Path.of("stubs/site/site-data.txt"))
        // Set before launch so they are in place when the app starts.
        System.setProperty("sportapi.url", "http://localhost:$sport")
        System.setProperty("site.url", "http://localhost:${site.address.port}")
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            rule.waitForIdle()
            println("---- screen text ----")
            texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach(::println)
            scenario.onActivity {
                val view = it.window.decorView
                // The view was laid out during waitForIdle, so its width and height are the
                // configured screen size.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val out = File("target/screenshots/start.png")
                out.parentFile.mkdirs()
                // PNG is lossless, so the quality argument has no effect.
                out.outputStream().use { s -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, s) }
                println("---- screenshot: ${out.absolutePath} ----")
            }
        }
    }
}
