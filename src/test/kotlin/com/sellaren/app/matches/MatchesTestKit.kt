package com.sellaren.app.matches

import androidx.compose.runtime.Composable
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.sellaren.app.modules.matches.MatchesModule
import com.sellaren.app.net.SportApi
import com.sellaren.app.ui.BrandTheme
import java.nio.file.Path

/** The sports API stand-in, started once per test JVM; [use] points SportApi at it afresh. */
object SportStub {
    val url: String by lazy { "http://localhost:" + sportapi.SportApiStub(Path.of("stubs/sportapi/data.json")).start(0) }

    fun use() {
        System.setProperty("sportapi.url", url)
        SportApi.cache.clear()
        SportApi.demo.clear()
    }
}

/** The matches module as the app joins it: its routes in a NavHost from its start route. */
fun ComposeContentTestRule.showMatches(more: NavGraphBuilder.() -> Unit = {}) = setContent {
    BrandTheme {
        val nav = rememberNavController()
        NavHost(nav, MatchesModule.startRoute) {
            MatchesModule.register(this, nav)
            more()
        }
    }
}

/** Sets the site's offer slot hook; its @JvmField of composable type is set by reflection. */
fun setOfferSlot(slot: (@Composable (String, Map<String, String>) -> Unit)?) =
    Class.forName("com.sellaren.app.modules.site.SiteWebKt").getField("offerSlot").set(null, slot)

fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
