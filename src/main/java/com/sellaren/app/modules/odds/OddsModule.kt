/*
 * Plugs the odds tools into the app as a module, reading its configuration once from a bundled
 * JSON asset and keeping it in memory. content() loads and caches that configuration, and tools()
 * and title() both read from it, so whichever runs first triggers the asset read. register() adds
 * a home route plus one route per tool. The home screen navigates by appending a chosen id to
 * "odds/". The icon is assembled from vector path data on first access and reused afterwards.
 */
package com.sellaren.app.modules.odds

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.sellaren.app.AppModule
import com.sellaren.app.Content
import com.sellaren.app.CoreApp
import com.sellaren.app.R
import com.sellaren.app.text
import com.sellaren.app.modules.odds.ui.ConvertScreen
import com.sellaren.app.modules.odds.ui.MarginScreen
import com.sellaren.app.modules.odds.ui.OddsHome
import com.sellaren.app.modules.odds.ui.ParlayScreen
import com.sellaren.app.modules.odds.ui.ProbScreen

/** Odds module — content from content/odds.json. */
object OddsModule : AppModule {
    override val id = "odds"
    override val startRoute = "odds/home"

    /**
     * Known tool ids, each matching a tool route registered in register(); this list is also the
     * default order and the fallback set.
     */
    private val ALL = listOf("margin", "parlay", "convert", "prob")
    private var cached: OddsContent? = null
    /**
     * Reads the asset only on the first call. A missing file, malformed JSON or a null parse
     * result all fall back to a default OddsContent. The result is kept for the life of the
     * process, so the asset is never reread.
     */
    fun content(ctx: Context): OddsContent {
        if (cached == null) {
            cached = try { ctx.assets.open("content/odds.json").bufferedReader().use { Content.gson.fromJson(it, OddsContent::class.java) } } catch (_: Exception) { null } ?: OddsContent()
        }
        return cached!!
    }
    fun tools(ctx: Context): List<String> {
        val ids = content(ctx).tools ?: emptyList()
        // Keeps configured ids in their configured order but drops unknown ones, so
        // ["prob","x","margin"] gives ["prob","margin"]. If nothing survives, or tools is absent,
        // all four ids come back in ALL order.
        return ids.filter { it in ALL }.ifEmpty { ALL }
    }

    @Composable override fun title(): String {
        // Localized label from the content file, falling back to the bundled string.
        val label = text(content(LocalContext.current).labels?.get("tab"))
        return if (label.isBlank()) stringResource(R.string.odds_tab) else label
    }

    /**
     * Nothing to set up at app creation, since content loads lazily on first use.
     */
    override fun onCreate(app: CoreApp) { }

    override fun register(graph: NavGraphBuilder, nav: NavController) {
        // Shared by every tool screen, so back pops one entry and returns to the home screen.
        val back: () -> Unit = { nav.popBackStack() }
        // The home callback's id becomes "odds/<id>", which only resolves if it names one of the
        // four tool routes registered here.
        graph.composable(startRoute) { OddsHome { nav.navigate("odds/$it") } }
        graph.composable("odds/margin") { MarginScreen(back) }
        graph.composable("odds/parlay") { ParlayScreen(back) }
        graph.composable("odds/convert") { ConvertScreen(back) }
        graph.composable("odds/prob") { ProbScreen(back) }
    }

    override val screenshots = listOf("odds/home", "odds/margin", "odds/parlay", "odds/convert")

    private var iconCache: ImageVector? = null
    /**
     * The first access builds the vector and stores it via also, so later reads return that same
     * instance.
     */
    override val icon: ImageVector
        get() = iconCache ?: ImageVector.Builder(
            name = "Filled.Calculate", defaultWidth = 24.dp, defaultHeight = 24.dp,
            viewportWidth = 24f, viewportHeight = 24f,
        ).apply {
            addPath(
                pathData = PathBuilder().apply {
                    moveTo(19f, 3f); horizontalLineTo(5f); curveTo(3.9f, 3f, 3f, 3.9f, 3f, 5f); verticalLineToRelative(14f); curveToRelative(0f, 1.1f, 0.9f, 2f, 2f, 2f); horizontalLineToRelative(14f); curveToRelative(1.1f, 0f, 2f, -0.9f, 2f, -2f); verticalLineTo(5f); curveTo(21f, 3.9f, 20.1f, 3f, 19f, 3f); close()
                    moveTo(13.03f, 7.06f); lineTo(14.09f, 6f); lineToRelative(1.41f, 1.41f); lineTo(16.91f, 6f); lineToRelative(1.06f, 1.06f); lineToRelative(-1.41f, 1.41f); lineToRelative(1.41f, 1.41f); lineToRelative(-1.06f, 1.06f); lineTo(15.5f, 9.54f); lineToRelative(-1.41f, 1.41f); lineToRelative(-1.06f, -1.06f); lineToRelative(1.41f, -1.41f); lineTo(13.03f, 7.06f); close()
                    moveTo(6.25f, 7.72f); horizontalLineToRelative(5f); verticalLineToRelative(1.5f); horizontalLineToRelative(-5f); verticalLineTo(7.72f); close()
                    moveTo(11.5f, 16f); horizontalLineToRelative(-2f); verticalLineToRelative(2f); horizontalLineTo(8f); verticalLineToRelative(-2f); horizontalLineTo(6f); verticalLineToRelative(-1.5f); horizontalLineToRelative(2f); verticalLineToRelative(-2f); horizontalLineToRelative(1.5f); verticalLineToRelative(2f); horizontalLineToRelative(2f); verticalLineTo(16f); close()
                    moveTo(18f, 17.25f); horizontalLineToRelative(-5f); verticalLineToRelative(-1.5f); horizontalLineToRelative(5f); verticalLineTo(17.25f); close()
                    moveTo(18f, 14.75f); horizontalLineToRelative(-5f); verticalLineToRelative(-1.5f); horizontalLineToRelative(5f); verticalLineTo(14.75f); close()
                }.nodes,
                fill = SolidColor(Color.Black),
            )
        }.build().also { iconCache = it }
}
