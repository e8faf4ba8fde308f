package com.sellaren.app.site

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.nio.file.Path
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import sitestub.SiteStub

val app: Application get() = ApplicationProvider.getApplicationContext()

/** Starts the site's stand-in and points the app at it; [lines] replace its data file. */
fun siteStub(vararg lines: String): HttpServer {
    val data = if (lines.isEmpty()) Path.of("stubs/site/site-data.txt")
    else File.createTempFile("site", ".txt").apply { writeText(lines.joinToString("\n")) }.toPath()
    // Off "robolectric", the module's code goes to the network (the site's stand-in).
    ShadowBuild.setFingerprint("test")
    SiteStub.requests.clear()
    return SiteStub.start(0, data).also { System.setProperty("site.url", "http://localhost:${it.address.port}") }
}

/** The data URI of the activity started last, or null. */
fun startedUri(): String? = shadowOf(app).nextStartedActivity?.dataString
