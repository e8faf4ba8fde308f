/*
 * Plugs the matches feature into the app by registering a list route and an event-detail route,
 * and by loading its JSON content once per process. onCreate loads the starred data, then copies
 * each demo entry from the content into SportApi.demo. The event screen's site action asks
 * eventPage for a URL and navigates to the route that pageRoute builds from it. If either is null,
 * nothing happens.
 */
package com.sellaren.app.modules.matches

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Scoreboard
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.sellaren.app.AppModule
import com.sellaren.app.Content
import com.sellaren.app.CoreApp
import com.sellaren.app.R
import com.sellaren.app.modules.site.eventPage
import com.sellaren.app.modules.site.pageRoute
import com.sellaren.app.modules.matches.ui.EventScreen
import com.sellaren.app.modules.matches.ui.MatchesScreen
import com.sellaren.app.net.SportApi
import kotlinx.coroutines.launch

/** Matches module. */
object MatchesModule : AppModule {
    override val id = "matches"
    override val startRoute = "matches/list"
    override val screenshots = listOf("matches/list", "matches/event/1")

    override val icon: ImageVector
        get() = Icons.Filled.Scoreboard

    override val settings: (@Composable () -> Unit)?
        get() = null

    override fun onCreate(app: CoreApp) {
        Starred.load(app)
        // Bodies that are already strings are stored as they are. Other values, such as maps or
        // lists, are serialised back to JSON text with gson.
        content(app).demo?.forEach { (path, body) -> SportApi.demo[path] = body as? String ?: SportApi.gson.toJson(body) }
    }

    override fun register(graph: NavGraphBuilder, nav: NavController) {
        graph.composable(startRoute) {
            MatchesScreen(onOpenEvent = { eventId -> nav.navigate("matches/event/$eventId") })
        }
        graph.composable(
            "matches/event/{id}",
            arguments = listOf(navArgument("id") { type = NavType.LongType }),
        ) { entry ->
            val eventId = entry.arguments!!.getLong("id")
            // The site lookup runs in a coroutine tied to this entry's composition, so leaving the
            // screen cancels it.
            val scope = rememberCoroutineScope()
            EventScreen(
                eventId = eventId,
                onBack = { nav.popBackStack() },
                onSite = { id -> scope.launch { eventPage?.invoke(id)?.let { url -> pageRoute?.let { nav.navigate(it(url)) } } } },
            )
        }
    }

    // Label from the content file, falling back to the string resource when blank.
    @Composable
    override fun title(): String =
        Content.text(content(LocalContext.current).labels?.get("tab"))
            .ifBlank { stringResource(R.string.matches_tab) }

    /**
     * This is set by the first content call and never cleared, so later calls do not read the
     * asset again.
     */
    private var cached: MatchesContent? = null

    @JvmStatic
    fun content(ctx: Context): MatchesContent = cached ?: run {
        val fromFile = try {
            ctx.assets.open("content/matches.json").bufferedReader()
                .use { Content.gson.fromJson(it, MatchesContent::class.java) }
        } catch (e: Exception) {
            // A missing or malformed file gives null, and so does an empty one, where fromJson
            // returns null. In every case the all-null default is used and cached.
            null
        }
        (fromFile ?: MatchesContent()).also { cached = it }
    }
}
