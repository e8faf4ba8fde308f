@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Re-runs one of seven screen composables with the stored content callback, choosing the screen by
 * kind. The saved change flags are passed on with their lowest bit forced on.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.sellaren.app.modules.diary.ui.LimitsScreen
import com.sellaren.app.modules.diary.ui.StatsScreen
import com.sellaren.app.ui.SettingsScreen

class ScreenInvoker(
    private val content: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, unused: Int) {
        val updated = updateChangedFlags(changed or 1)
        // Kinds 0 to 5 map to fixed screens, and any other value, negative ones included, falls
        // through to SettingsScreen; for example, kind 9 shows SettingsScreen.
        val screen: @Composable () -> Unit = {
            when (kind) {
                0 -> ProbScreen(content)
                1 -> LimitsScreen(content)
                2 -> StatsScreen(content)
                3 -> ParlayScreen(content)
                4 -> MarginScreen(content)
                5 -> ConvertScreen(content)
                else -> SettingsScreen(content)
            }
        }
        (screen as (Composer, Int) -> Unit)(composer, updated)
    }
}
