/*
 * Plugs the diary feature into the app shell: it gives the tab a title, loads stored limits when
 * the app starts, and registers four routes for the list, edit, stats and limits screens. The list
 * screen moves on through its three callbacks, while the other screens go back by popping the back
 * stack.
 */
package com.sellaren.app.modules.diary

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.sellaren.app.AppModule
import com.sellaren.app.CoreApp
import com.sellaren.app.R
import com.sellaren.app.modules.diary.ui.BetEditScreen
import com.sellaren.app.modules.diary.ui.DiaryListScreen
import com.sellaren.app.modules.diary.ui.LimitsScreen
import com.sellaren.app.modules.diary.ui.StatsScreen
import com.sellaren.app.text

object DiaryModule : AppModule {
    override val settings: (@Composable () -> Unit)? get() = null
    override val id = "diary"
    override val startRoute: String = "diary/list"
    override val icon: ImageVector get() = Icons.Filled.MenuBook

    @Composable
    override fun title(): String {
        val ctx = LocalContext.current
        // The title comes from the "tab" label in the diary content, and a blank value falls back
        // to the string resource.
        val s = text(DiaryRepo.get(ctx).content.labels?.get("tab"))
        return if (s.isBlank()) stringResource(R.string.diary_tab) else s
    }

    /**
     * Fills the limits state from preferences before any screen reads it.
     */
    override fun onCreate(app: CoreApp) { Limits.load(app) }

    override fun register(graph: NavGraphBuilder, nav: NavController) {
        val back: () -> Unit = { nav.popBackStack() }
        graph.composable(startRoute) {
            DiaryListScreen(
                { nav.navigate("diary/edit/${it ?: 0L}") },
                { nav.navigate("diary/stats") },
                { nav.navigate("diary/limits") },
            )
        }
        graph.composable("diary/edit/{id}", arguments = listOf(navArgument("id") { type = NavType.LongType })) {
            // The id argument is declared as LongType, so getLong reads the typed value.
            BetEditScreen(it.arguments!!.getLong("id"), back)
        }
        graph.composable("diary/stats") { StatsScreen(back) }
        graph.composable("diary/limits") { LimitsScreen(back) }
    }

    // Routes shown as store screenshots.
    override val screenshots = listOf("diary/list", "diary/stats", "diary/edit/1", "diary/limits")
}
