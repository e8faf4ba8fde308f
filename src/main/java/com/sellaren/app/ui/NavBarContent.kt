/*
 * Draws the bar's items through NavBarItems kind 1, passing the module list, the current
 * destination and the controller; nothing is emitted outside "bottom" style or when onTab is
 * false.
 */
package com.sellaren.app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController

import com.sellaren.app.AppModule

/** Bottom navigation bar, shown when the navigation style is "bottom" and a tab destination is current. */
class NavBarContent(
    private val navStyle: String,
    private val onTab: Boolean,
    private val modules: List<AppModule>,
    private val current: NavDestination?,
    private val nav: NavHostController,
) {
    @Composable
    fun Content() {
        if (navStyle == "bottom" && onTab) {
            // this in the content lambda is the bar's RowScope, passed on so the items are laid
            // out in the row.
            NavigationBar(
                containerColor = MaterialTheme.colorScheme.surface,
                content = { NavBarItems(modules, current, nav, 1).Content(this) },
            )
        }
    }
}
