package com.sellaren.app.modules.site

import android.content.Context
import android.os.Build
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.google.gson.reflect.TypeToken
import com.sellaren.app.AppModule
import com.sellaren.app.Content
import com.sellaren.app.CoreApp
import com.sellaren.app.R
import com.sellaren.app.modules.site.ui.PageScreen
import com.sellaren.app.net.SportApi
import com.sellaren.app.sport.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.ZoneOffset
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

// The Site module: bundled site content, its pages, and a prefetch of the live site's event pages.
object SiteModule : AppModule {
    override val id = "site"

    // parsed once from the content/site.json asset; a failure or absence degrades to an empty SiteContent.
    private var cached: SiteContent? = null
    /**
     * The parsed value, including the empty fallback, is stored so later calls skip the asset
     * read.
     */
    fun content(ctx: Context): SiteContent = cached ?: run {
        val c = try {
            ctx.assets.open("content/site.json")
                .bufferedReader().use { Content.gson.fromJson(it, SiteContent::class.java) }
        } catch (e: Exception) {
            null
        } ?: SiteContent()
        cached = c
        c
    }

    // builds the live site's page URL for an event and checks it with a HEAD request; the outcome is
    // cached in [pages] ("" = no page).
    private suspend fun eventPage(ctx: Context, eventId: Long): String? {
        if (Build.FINGERPRINT == "robolectric") return null
        // A cached "" means the event has no page, so it returns null without any request.
        pages[eventId]?.let { return it.ifEmpty { null } }
        val c = content(ctx)
        // A failed or unparsable event fetch returns null without caching, so a later call tries
        // again.
        val event = runCatching {
            SportApi.gson.fromJson<Event>(
                SportApi.raw("/v1/events/$eventId?lang=en", 300),
                object : TypeToken<Event>() {}.type,
            )
        }.getOrNull() ?: return null
        // a sport without a site segment has no page at all
        val sportSeg = c.sports?.get(event.sport?.id?.toString())
        if (sportSeg == null) {
            pages[eventId] = ""
            return null
        }
        val tournament = event.tournament?.name
        val home = event.home.name
        val away = event.away.name
        // Missing names return null uncached, unlike a missing sport segment, which is cached as
        // "".
        if (tournament.isNullOrBlank() || home.isNullOrBlank() || away.isNullOrBlank()) return null
        // Only languages listed in langList get their own path segment; any other locale uses
        // "en".
        val lang = Locale.getDefault().language.let { if (it in c.langList) it else "en" }
        // the page's date suffix is the UTC start date
        val date = Instant.ofEpochSecond(event.start_at).atZone(ZoneOffset.UTC).toLocalDate()
        // Trimming the base's trailing '/' avoids a double slash. The date prints as
        // year-month-day.
        val url = c.base.trimEnd('/') + "/" + lang + "/" + sportSeg + "/" + SiteLinks.slug(tournament) + "/" +
            SiteLinks.slug(home) + "-vs-" + SiteLinks.slug(away) + "-" + date
        // Only a definite yes or no is cached. A failed request returns null uncached and is
        // retried later.
        val ok = exists(url, c) ?: return null
        pages[eventId] = if (ok) url else ""
        return if (ok) url else null
    }

    // HEAD request without following redirects; null when the request itself failed.
    private suspend fun exists(url: String, c: SiteContent): Boolean? = withContext(Dispatchers.IO) {
        runCatching {
            val conn = URL(SiteLinks.local(url)).openConnection() as HttpURLConnection
            conn.requestMethod = "HEAD"
            // A redirect yields a 3xx code, which counts as no page because only 200 is true.
            conn.instanceFollowRedirects = false
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            // Trimming drops the trailing space when ua is null.
            conn.setRequestProperty("user-agent", "${System.getProperty("http.agent")} ${c.ua ?: ""}".trim())
            try {
                conn.responseCode == 200
            } finally {
                conn.disconnect()
            }
        }.getOrNull()
    }

    override fun onCreate(app: CoreApp) {
        eventPage = { eventId -> eventPage(app, eventId) }
        // an in-content link key maps to the site page route
        pageRoute = { "site/page?url=${it.trim('/')}" }
        // the offer slot of the event screen and the matches list
        offerSlot = { placement, vars -> OfferSlot(placement, vars) }
    }

    override fun register(graph: NavGraphBuilder, nav: NavController) {
        graph.composable(startRoute) {
            HomeScreen()
        }
        // a site page by its url key
        graph.composable(
            "site/page?url={url}", arguments = listOf(navArgument("url") { type = NavType.StringType })
        ) { backStack ->
            val key = backStack.arguments?.getString("url").orEmpty()
            PageScreen(key) { nav.popBackStack() }
        }
    }

    @Composable
    override fun title(): String =
        Content.text(content(LocalContext.current).labels?.get("tab"))
            .ifBlank { stringResource(R.string.site_tab) }

    override val icon: ImageVector get() = Icons.Filled.Home
    override val startRoute = "site/home"

    override val settings: (@Composable () -> Unit)? = { SettingsBlock() }

    // per-event page prefetch results: the page URL, or "" when the event has none.
    private val pages = ConcurrentHashMap<Long, String>()
}
