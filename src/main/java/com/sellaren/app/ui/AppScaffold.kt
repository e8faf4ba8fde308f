package com.sellaren.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.sellaren.app.AppModule
import com.sellaren.app.Generated
import com.sellaren.app.R

/**
 * Bottom bar = the active modules (registry order) + "settings" tab, over one shared navigation graph.
 * [startRoute] is not read; the start destination comes from the first module.
 */
@Composable
fun AppScaffold(startRoute: String? = null) {
    val navController = rememberNavController()

    val modules = Generated.modules
    // With no modules the graph starts at the settings route, so NavHost always has a registered
    // start destination.
    val firstRoute = modules.firstOrNull()?.startRoute ?: "settings"
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentDestination = navBackStackEntry?.destination

    // Bottom bar is shown only on tab destinations: module start screens and Settings.
    val topLevel = modules.map { it.startRoute } + "settings"
    // hierarchy also walks parent graphs, so a destination nested under a tab route still counts;
    // pages pushed by a module's Screen are not in topLevel, so the bar hides on them.
    val showBottomBar = currentDestination?.hierarchy?.any { it.route in topLevel } == true

    // The style is passed to every item, so tabs look different when there is only one module
    // besides settings.
    val scaffoldStyle = if (modules.size > 1) "bottom" else "single"

    Scaffold(
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
        bottomBar = { NavBarContent(scaffoldStyle, showBottomBar, modules, currentDestination, navController).Content() },
    ) { padding ->
        AppScaffoldContent(
            scaffoldStyle, showBottomBar, ArrayList(topLevel), currentDestination, modules, navController, firstRoute,
        ).Content(padding)
    }
}

// Tab navigation: pop back to the graph start saving state, single instance, restore the tab's state.
fun go(navController: NavHostController, route: String) {
    navController.navigate(route) {
        // Popping to the graph start keeps the back stack at most one tab deep; saveState
        // together with restoreState lets a tab come back with its own nested stack after
        // switching away.
        popUpTo(navController.graph.findStartDestination().id) {
            saveState = true
            inclusive = false
        }
        launchSingleTop = true
        restoreState = true
    }
}

/** The bottom bar's tabs: one per module, then Settings, which [kind] hands to [NavAction]. */
class NavBarItems(
    private val modules: List<AppModule>,
    private val currentDestination: NavDestination?,
    private val nav: NavHostController,
    private val kind: Int,
) {
    @Composable
    fun Content(scope: RowScope) = scope.run {
        val scaffoldStyle = if (modules.size > 1) "bottom" else "single"
        modules.forEach { module ->
            val selected = currentDestination?.hierarchy?.any { it.route == module.startRoute } == true
            // A tab counts as selected when the current destination or any parent
            // matches the module's start route, the same test used for showBottomBar.
            item(
                style = scaffoldStyle,
                selected = selected,
                onClick = remember(nav, module) { StartRouteAction(module, nav) },
                icon = { TabContent(module, 3).Content() },
                label = { TabContent(module, 1).Content() },
            )
        }
        // Settings tab comes last, plain icon without a background circle.
        val settingsRoute = "settings"
        val settingsSelected = currentDestination?.hierarchy?.any { it.route == settingsRoute } == true
        // The unselected settings tint is read here, inside the NavigationBar, so it
        // matches the content color the bar provides to the other items.
        val content = LocalContentColor.current
        item(
            style = scaffoldStyle,
            selected = settingsSelected,
            onClick = remember(nav) { NavAction(nav, kind) },
            icon = {
                Icon(
                    Icons.Gear, null,
                    tint = if (settingsSelected) {
                        MaterialTheme.colorScheme.onSecondaryContainer
                    } else content,
                )
            },
            label = { Text(stringResource(R.string.nav_settings)) },
        )
    }
}

/** One bar tab; the "single" style shows the label of the selected tab only. */
@Composable
fun RowScope.item(
    style: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: @Composable () -> Unit,
    label: @Composable () -> Unit,
) {
    NavigationBarItem(
        selected = selected,
        onClick = onClick,
        icon = icon,
        label = label,
        alwaysShowLabel = style == "bottom",
    )
}
