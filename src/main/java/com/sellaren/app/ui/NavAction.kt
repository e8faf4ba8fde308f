package com.sellaren.app.ui

import androidx.navigation.NavHostController

/**
 * Settings click actions: kind 0 navigates to "settings", kinds 1 and 2 go there through [go],
 * any other kind pops the back stack.
 */
class NavAction(
    private val nav: NavHostController,
    private val kind: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            1, 2 -> go(nav, "settings")
            // Kind 0 calls navigate directly, which pushes a new settings entry onto the back
            // stack.
            0 -> nav.navigate("settings")
            else -> nav.popBackStack()
        }
    }
}
