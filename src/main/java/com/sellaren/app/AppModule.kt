package com.sellaren.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder

/** A feature module: its tab, its routes in the shared graph and its optional settings block. */
interface AppModule {
    val id: String
    val startRoute: String
    val icon: ImageVector

    @Composable
    fun title(): String

    fun onCreate(app: CoreApp)

    fun register(graph: NavGraphBuilder, nav: NavController)

    val settings: (@Composable () -> Unit)? get() = null

    // Routes shown as store screenshots.
    val screenshots: List<String> get() = emptyList()
}
