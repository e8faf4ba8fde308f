/*
 * Shows SettingsScreen for the "settings" route, with a back action that pops the stack only in
 * "single" style.
 */
package com.sellaren.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

class SettingsDestination(
    private val nav: NavHostController,
    private val navStyle: String,
) {
    @Composable
    fun Content() {
        SettingsScreen(if (navStyle == "single") remember(nav) { NavAction(nav, 3) } else null)
    }
}
