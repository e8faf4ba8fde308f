/*
 * Draws the top tab row in two passes over the same data: kind 0 makes the ScrollableTabRow, and
 * its tabs slot creates a kind 1 instance to emit the tabs. Module tabs take positions 0 to
 * modules.size - 1 and Settings takes modules.size, so with three modules a sel of 3 marks
 * Settings.
 */
package com.sellaren.app.ui

import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.sellaren.app.AppModule

/** Kind 0 draws the top tab row; kind 1 its tabs, one per module followed by Settings. */
class TabsContent(
    private val modules: List<AppModule>,
    private val sel: Int,
    private val nav: NavHostController,
    private val kind: Int,
) {
    @Composable
    fun Content() {
        when (kind) {
            // statusBarsPadding keeps the row clear of the status bar; edgePadding adds 12.dp
            // before the first tab and after the last.
            0 -> ScrollableTabRow(
                selectedTabIndex = sel,
                modifier = Modifier.statusBarsPadding(),
                containerColor = MaterialTheme.colorScheme.surface,
                edgePadding = 12.dp,
                tabs = { TabsContent(modules, sel, nav, 1).Content() },
            )
            1 -> {
                // remember(nav, module) keeps each tab's click handler the same instance across
                // recompositions.
                modules.forEachIndexed { i, module ->
                    Tab(
                        selected = sel == i,
                        onClick = remember(nav, module) { StartRouteAction(module, nav) },
                        text = { TabContent(module, 2).Content() },
                        icon = { TabContent(module, 3).Content() },
                    )
                }
                // The Settings tab reaches "settings" through go, via NavAction kind 2.
                Tab(
                    selected = sel == modules.size,
                    onClick = remember(nav) { NavAction(nav, 2) },
                    text = { Text("Settings") },
                    icon = { Icon(Icons.Filled.Settings, contentDescription = null) },
                )
            }
        }
    }
}
