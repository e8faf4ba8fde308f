package com.sellaren.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

import com.sellaren.app.AppModule

class NavHostContent(
    private val nav: NavHostController,
    private val start: String,
    private val modules: List<AppModule>,
    private val navStyle: String,
) {
    @Composable
    fun Content() {
        // Remembered so that NavHost gets the same builder while modules, nav and navStyle stay the
        // same. A new builder would make it build the graph again.
        val graph = remember(modules, nav, navStyle) { NavGraphAction(modules, nav, navStyle, 0) }
        NavHost(nav, start, builder = graph)
    }
}
