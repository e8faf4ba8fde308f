/*
 * Tests how the site module routes links. openExternal handles intent: URIs and custom schemes.
 * The WebView client decides whether a link loads inside or goes out. WebState trims the page
 * title, and eventPage looks up an event's page on the site. Fake activities registered in
 * Robolectric's package manager let chosen schemes resolve. eventPage combines SportApi event data
 * with HEAD requests to the site stub and keeps its answers. After each test the main looper is
 * idled, for the reason given above it.
 */
package com.sellaren.app.site

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import com.sellaren.app.matches.SportStub
import com.sellaren.app.modules.site.SiteModule
import com.sellaren.app.modules.site.WebState
import com.sellaren.app.modules.site.eventPage
import com.sellaren.app.modules.site.newWebView
import com.sellaren.app.modules.site.openExternal
import com.sellaren.app.net.SportApi
import java.time.LocalDate
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sitestub.SiteStub

@RunWith(RobolectricTestRunner::class)
class SiteLinksTest {
    // Starred.load in CoreApp.onCreate writes snapshot state at every start; its apply notification
    // must run before the main looper is reset, or no later compose test in this JVM gets idle.
    @After
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * This registers a viewer activity with a default, browsable VIEW filter for the scheme, so
     * intents with that scheme resolve.
     */
    private fun handles(scheme: String) = shadowOf(app.packageManager).run {
        val browser = ComponentName("org.example.$scheme", "Viewer")
        addActivityIfNotPresent(browser)
        addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addCategory(Intent.CATEGORY_BROWSABLE)
            addDataScheme(scheme)
        })
    }

    /**
     * The request is fixed as a user-started, top-level GET with no headers, and only its URL
     * varies.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun openExternalFollowsOnlyAnHttpsFallbackAndSendsOtherSchemesOut() {
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves, so only https and tg can open.
        shadowOf(app).checkActivities(true)
        handles("https")
        handles("tg")
        // The scanner scheme and package resolve to nothing, so only the encoded fallback URL can
        // lead anywhere.
        val intent = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;S.browser_fallback_url="
        openExternal(app, Uri.parse(intent + Uri.encode("https://landing.example/scan") + ";end"))
        assertEquals("https://landing.example/scan", startedUri())
        openExternal(app, Uri.parse(intent + Uri.encode("http://landing.example/scan") + ";end"))
        // A plain http fallback is not followed, and nothing is started.
        assertNull(startedUri())
        openExternal(app, Uri.parse("tg://resolve?domain=sellaren_bot"))
        val sent = shadowOf(app).nextStartedActivity
        assertEquals("tg://resolve?domain=sellaren_bot", sent.dataString)
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue(sent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun webViewKeepsListedHostsInsideAndSendsTheRestOut() {
        val state = WebState()
        val view = newWebView(app, SiteModule.content(app), state)
        val client = shadowOf(view).webViewClient
        // false keeps a listed host inside the web view, and true means the client sent the link
        // out itself.
        assertFalse(client.shouldOverrideUrlLoading(view, request("https://landing.example/en/football")))
        assertTrue(client.shouldOverrideUrlLoading(view, request("https://partner.example/go")))
        assertEquals("https://partner.example/go", startedUri())
        // Schemes other than http also leave the app.
        assertTrue(client.shouldOverrideUrlLoading(view, request("mailto:help@landing.example")))
        assertEquals("mailto:help@landing.example", startedUri())
        // The page screen's title is the page's title before the site's name.
        shadowOf(view).webChromeClient.onReceivedTitle(view, "Arsenal vs Chelsea | Sellaren")
        assertEquals("Arsenal vs Chelsea", state.title)
    }

    @Test
    fun eventPageFindsTheEventsPageOnTheSite() {
        // The events come from the sports stand-in, their pages from the site's: both dated from today.
        SportStub.use()
        val stub = siteStub()
        // The demo entry answers event 7003 without HTTP and gives it sport id 9.
        SportApi.demo["/v1/events/7003?lang=en"] = """{"id":7003,"sport":{"id":9},"tournament":{"name":"Cup"},""" +
            """"home":{"name":"A"},"away":{"name":"B"},"start_at":0}"""
        val today = LocalDate.now()
        // The expected page is built from the language, sport, tournament and team slugs plus the
        // start date, here tomorrow.
        val tennis = "https://landing.example/en/tennis/atp-vienna/fritz-vs-paul-${today.plusDays(1)}"
        try {
            // The !! assertion fails fast if the module has not set the hook.
            val find = eventPage!!
            runBlocking {
                assertEquals(tennis, find(202))
                // Liverpool – Everton has no page; sport 9 has no site segment, so no request.
                assertNull(find(102))
                assertNull(find(7003))
                // Known answers are kept: asking again sends no request.
                assertEquals(2, SiteStub.requests.size)
                assertEquals(tennis, find(202))
                assertNull(find(102))
                assertEquals(2, SiteStub.requests.size)
                // Only HEAD is sent, so existence is checked without fetching page bodies.
                assertTrue(SiteStub.requests.all { it.startsWith("HEAD ") })
                Locale.setDefault(Locale.GERMANY)
                // The German locale changes the language segment, and event 104 is dated
                // yesterday.
                assertEquals("https://landing.example/de/football/la-liga/betis-vs-getafe-${today.minusDays(1)}", find(104))
            }
        } finally {
            // Running this in finally keeps the locale, the demo entries and the stub from leaking
            // into later tests when an assertion fails.
            Locale.setDefault(Locale.US)
            SportApi.demo.clear()
            stub.stop(0)
        }
    }
}
