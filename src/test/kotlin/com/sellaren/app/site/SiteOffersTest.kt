/*
 * Covers Offers in two parts. load fetches offers from the site stub with the client's country,
 * language and app parameters, and caches them in shared preferences. pick chooses one offer for a
 * placement and a country. Each test starts in the German locale, which sets both the country and
 * the language the client sends. reset clears the items, restores the US locale and idles the main
 * looper.
 */
package com.sellaren.app.site

import android.content.Context
import android.os.Looper
import com.sellaren.app.modules.site.Offer
import com.sellaren.app.modules.site.Offers
import com.sellaren.app.modules.site.SiteModule
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sitestub.SiteStub

@RunWith(RobolectricTestRunner::class)
class SiteOffersTest {
    @Before
    fun germany() = Locale.setDefault(Locale.GERMANY)

    // Writes of snapshot state (here and in CoreApp.onCreate) need their apply notification run
    // before the main looper is reset, or no later compose test in this JVM gets idle.
    @After
    fun reset() {
        // Offers is a singleton, so items left here would reach later tests.
        Offers.items.value = emptyList()
        Locale.setDefault(Locale.US)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun loadReadsTheSourceWithTheClientsParametersAndCachesIt() {
        val stub = siteStub()
        val url = SiteModule.content(app).offers_url
        runBlocking { Offers.load(app, url) }
        // offers.json comes first and leads to the source, which is then requested with
        // placement=all, the locale's DE and de, and the app parameter.
        assertEquals(
            listOf("GET /offers.json", "GET /offers/source?placement=all&country=DE&lang=de&app=3"),
            SiteStub.requests.toList(),
        )
        assertEquals(listOf("bonus-de", "app-tips"), Offers.items.value.map { it.id })
        // The raw JSON is kept under "json" in the site_offers preferences.
        val cached = app.getSharedPreferences("site_offers", Context.MODE_PRIVATE).getString("json", null)
        assertTrue(cached!!.contains("bonus-de"))
        // Within the 30 minutes nothing is fetched again; a cold start shows the cached offers.
        Offers.items.value = emptyList()
        // A second load within the freshness window sends nothing and refills the items from the
        // cache.
        runBlocking { Offers.load(app, url) }
        assertEquals(2, SiteStub.requests.size)
        assertEquals(listOf("bonus-de", "app-tips"), Offers.items.value.map { it.id })
        stub.stop(0)
    }

    @Test
    fun pickChoosesByHttpsPlacementCountryExcludeLanguageAndExpiry() {
        val now = System.currentTimeMillis() / 1000
        val https = "https://partner.example/"
        Offers.items.value = listOf(
            Offer("plain-http", url = "http://partner.example/"),
            Offer("expired", until = now, url = https),
            Offer("list-only", placements = listOf("list"), url = https),
            Offer("not-de", exclude = listOf("DE"), url = https),
            Offer("fr-only", countries = listOf("FR"), url = https),
            Offer("english", langs = listOf("en"), url = https),
            Offer("match-de", placements = listOf("match"), countries = listOf("DE"), langs = listOf("de"), until = now + 60, url = https),
        )
        // The plain-http offer fails the https rule, and until = now counts as expired. list-only
        // has the wrong placement, fr-only the wrong country, english the wrong language, and
        // not-de excludes DE. That leaves match-de.
        assertEquals("match-de", Offers.pick("match", "DE")?.id)
        // match-de is for the match placement only, so list-only is the one left.
        assertEquals("list-only", Offers.pick("list", "DE")?.id)
        // For AT, not-de is no longer excluded and is the first offer left; match-de allows DE
        // only.
        assertEquals("not-de", Offers.pick("match", "AT")?.id)
        // In the German locale no offer fits the settings placement: english needs en, and
        // match-de needs the match placement.
        assertNull(Offers.pick("settings", "DE"))
        Locale.setDefault(Locale.US)
        // The US locale makes the language en, while the country is still DE.
        assertEquals("english", Offers.pick("settings", "DE")?.id)
    }
}
