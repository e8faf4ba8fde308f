/*
 * Lays out the area inside the scaffold padding as a column: a top tab row appears only when
 * navStyle is "top" and onTab is true, and a box below it takes the remaining height and holds the
 * navigation host. The current destination drives both the selected tab and the settings action
 * given to the host's content through LocalSettingsAction, which gets one only in "single" style
 * on the start route.
 */
package com.sellaren.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController

import com.sellaren.app.AppModule

class AppScaffoldContent(
    private val navStyle: String,
    private val onTab: Boolean,
    private val tabs: ArrayList<String>,
    private val current: NavDestination?,
    private val modules: List<AppModule>,
    private val nav: NavHostController,
    private val start: String,
) {
    @Composable
    fun Content(innerPadding: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // When no tab route matches or current is null, indexOfFirst gives -1, which is shown
            // as 0; with tabs ["a", "b"] and "b" in the hierarchy, sel is 1.
            if (navStyle == "top" && onTab) {
                // The selected tab is the first whose route is in the current destination's hierarchy.
                val sel = tabs.indexOfFirst { t -> current?.hierarchy?.any { d -> d.route == t } == true }
                    .let { if (it < 0) 0 else it }
                Surface(
                    color = MaterialTheme.colorScheme.surface,
                    content = { TabsContent(modules, sel, nav, 0).Content() },
                )
            }
            // weight(1f) gives the host all the height left under the tab row.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                // Non-null only in "single" style on the start route; remember(nav) keeps one
                // NavAction, which opens "settings", across recompositions.
                val settingsAction = if (navStyle == "single" && current?.route == start) {
                    remember(nav) { NavAction(nav, 0) }
                } else {
                    null
                }
                CompositionLocalProvider(LocalSettingsAction.provides(settingsAction)) {
                    NavHostContent(nav, start, modules, navStyle).Content()
                }
            }
        }
    }
}
