/*
 * Drives the site module's screens under Robolectric: the home tab with its update banner, the
 * page screen opened by route, the settings block, the update check and the offer slot. Updates
 * and Offers hold global state in their value holders. Tests set that state before composing, and
 * reset puts it back along with the locale. showModule renders the module's NavHost under a title
 * line and keeps the controller in nav, so a test can navigate. Links that leave the app are
 * checked through the URI last started.
 */
package com.sellaren.app.site

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.sellaren.app.modules.site.Offers
import com.sellaren.app.modules.site.Release
import com.sellaren.app.modules.site.SiteModule
import com.sellaren.app.modules.site.Updates
import com.sellaren.app.modules.site.offerSlot
import com.sellaren.app.modules.site.pageRoute
import com.sellaren.app.ui.BrandTheme
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class SiteScreensTest {
    @get:Rule
    val rule = createComposeRule()
    /**
     * This is assigned during composition, so it is usable only after showModule.
     */
    private lateinit var nav: NavHostController
    /**
     * versionCode 4 is newer than the 3 these tests treat as current.
     */
    private val release = Release(4, "1.2.0", "https://landing.example/app/sellaren-1.2.0.apk", mapOf("en" to "Live scores load faster."))

    @After
    fun reset() {
        Updates.available.value = null
        Updates.dismissed.value = false
        Offers.items.value = emptyList()
        Locale.setDefault(Locale.US)
    }

    private fun showModule() = rule.setContent {
        BrandTheme {
            nav = rememberNavController()
            Column {
                Text("tab: " + SiteModule.title())
                NavHost(nav, SiteModule.startRoute) { SiteModule.register(this, nav) }
            }
        }
    }

    @Test
    fun homeTabShowsTheSiteHomeUnderTheUpdateBanner() {
        Updates.available.value = release
        showModule()
        rule.onNodeWithText("tab: Home").assertExists()
        // Under Robolectric the home web view gives way to the placeholder with the host.
        val banner = rule.onNodeWithText("Version 1.2.0 is available").fetchSemanticsNode().boundsInRoot
        val page = rule.onNodeWithText("landing.example").fetchSemanticsNode().boundsInRoot
        // The banner ends above the page's top, so it sits over the page rather than covering it.
        assertTrue(banner.bottom <= page.top)
        rule.onNodeWithText("Live scores load faster.").assertExists()
        // The home page is the base plus the device language when the site serves it, else English.
        val content = SiteModule.content(app)
        assertEquals("https://landing.example/en", content.home())
        Locale.setDefault(Locale.GERMANY)
        assertEquals("https://landing.example/de", content.home())
        Locale.setDefault(Locale.FRANCE)
        // French is not served, so the English page is used.
        assertEquals("https://landing.example/en", content.home())
    }

    @Test
    fun pageScreenOpensFromAMatchLinkWithBackAndBrowser() {
        showModule()
        val page = "https://landing.example/en/football/premier-league/arsenal-vs-chelsea-2030-05-07"
        // A trailing slash on the route is dropped; the browser gets the page without it.
        rule.runOnIdle { nav.navigate(pageRoute!!("$page/")) }
        rule.onNodeWithText("landing.example").assertExists()
        rule.onNodeWithContentDescription("Open in browser").performClick()
        assertEquals(page, startedUri())
        rule.onNodeWithContentDescription("Back").performClick()
        // Back returns to the module's start route.
        rule.runOnIdle { assertEquals("site/home", nav.currentDestination?.route) }
        // Off Robolectric only a listed host gets a web view; any other host keeps the placeholder.
        ShadowBuild.setFingerprint("test")
        rule.runOnIdle { nav.navigate(pageRoute!!("https://elsewhere.example/promo")) }
        rule.onNodeWithText("elsewhere.example").assertExists()
        rule.runOnIdle { nav.navigate(pageRoute!!(page)) }
        // The listed host gets a web view, so the host placeholder is gone.
        rule.onNodeWithText("landing.example").assertDoesNotExist()
    }

    @Test
    fun settingsBlockRows() {
        // settings is nullable, and !! fails fast if the module has none.
        rule.setContent { BrandTheme { Column { SiteModule.settings!!() } } }
        rule.onNodeWithText("Our Telegram bot").performClick()
        assertEquals("https://t.me/sellaren_bot", startedUri())
        rule.onNodeWithText("Open in browser").performClick()
        assertEquals("https://landing.example/en", startedUri())
        // Under Robolectric the check reaches nothing: that shows as an error, not as "latest".
        rule.onNodeWithText("Check for updates").performClick()
        // No stub is running yet, so the check fails and shows the error row.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Could not load the data.").fetchSemanticsNodes().isNotEmpty() }
        // The extra route replaces release.json with versionCode 3, which counts as the latest.
        val old = siteStub("/app/release.json {\"versionCode\":3,\"versionName\":\"1.1.1\",\"url\":\"https://landing.example/a.apk\"}")
        // The error row is clickable and runs the check again.
        rule.onNodeWithText("Could not load the data.").performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("You have the latest version").fetchSemanticsNodes().isNotEmpty() }
        old.stop(0)
        // The stub's own release is 1.2.0, so the next check finds an update.
        val stub = siteStub()
        rule.onNodeWithText("You have the latest version").performClick()
        rule.waitUntil(5000) { rule.onAllNodesWithText("Version 1.2.0 is available").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Version 1.2.0 is available").performClick()
        assertEquals("https://landing.example/app/sellaren-1.2.0.apk", startedUri())
        stub.stop(0)
    }

    @Test
    fun updateCheckOffersOnlyANewerHttpsReleaseAndTheBannerActs() {
        val stub = siteStub(
            "/new.json {\"versionCode\":4,\"versionName\":\"1.2.0\",\"url\":\"https://landing.example/app/sellaren-1.2.0.apk\"}",
            "/same.json {\"versionCode\":3,\"versionName\":\"1.1.1\",\"url\":\"https://landing.example/a.apk\"}",
            "/plain.json {\"versionCode\":5,\"versionName\":\"1.3.0\",\"url\":\"http://landing.example/b.apk\"}",
        )
        // check returns false when the release is not newer, false for a non-https URL, null when
        // the fetch fails, and true when it stores a newer release.
        fun check(path: String) = runBlocking { Updates.check("https://landing.example$path", newest = true) }
        assertEquals(false, check("/same.json"))
        // versionCode 5 is newer, but its http URL means it is refused and nothing is stored.
        assertEquals(false, check("/plain.json"))
        assertNull(Updates.available.value)
        assertNull(check("/missing.json"))
        assertEquals(true, check("/new.json"))
        assertEquals("1.2.0", Updates.available.value?.versionName)
        stub.stop(0)
        showModule()
        rule.onNodeWithText("Download").performClick()
        assertEquals("https://landing.example/app/sellaren-1.2.0.apk", startedUri())
        // Cancel hides the banner but keeps the release in available.
        rule.onNodeWithContentDescription("Cancel").performClick()
        rule.onNodeWithText("Version 1.2.0 is available").assertDoesNotExist()
        assertFalse(Updates.available.value == null)
    }

    @Test
    fun slotShowsThePickedOfferAndOpensItsUrlWithTheVars() {
        Locale.setDefault(Locale.GERMANY)
        // parse fills the items directly, with no network involved.
        Offers.parse(
            """{"items":[{"id":"bonus","title":{"de":"Willkommensbonus"},"button":{"de":"Holen"},""" +
                """"url":"https://partner.example/de?event={event_id}&sport={sport}","color":"#1B5E20"}]}"""
        )
        // The vars fill the {event_id} and {sport} placeholders in the offer URL, with the German
        // title and button chosen by locale.
        rule.setContent { BrandTheme { offerSlot!!("match", mapOf("event_id" to "7001", "sport" to "1")) } }
        rule.onNodeWithText("Willkommensbonus").assertExists()
        rule.onNodeWithText("Holen").performClick()
        assertEquals("https://partner.example/de?event=7001&sport=1", startedUri())
    }
}
