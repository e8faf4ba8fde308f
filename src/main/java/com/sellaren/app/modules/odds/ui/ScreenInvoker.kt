/*
 * Re-runs one of seven screen composables with the stored content callback, choosing the screen by
 * kind. The saved change flags are passed on with their lowest bit forced on.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import com.sellaren.app.modules.diary.ui.LimitsScreen
import com.sellaren.app.modules.diary.ui.StatsScreen

class ScreenInvoker(
    private val content: () -> Unit,
    private val changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, unused: Int) {
        val updated = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // Kinds 0 to 5 map to fixed screens, and any other value, negative ones included, falls
        // through to SettingsScreen; for example, kind 9 shows SettingsScreen.
        when (kind) {
            0 -> ProbScreen(content, composer, updated)
            1 -> LimitsScreen(content, composer, updated)
            2 -> StatsScreen(content, composer, updated)
            3 -> ParlayScreen(content, composer, updated)
            4 -> MarginScreen(content, composer, updated)
            5 -> ConvertScreen(content, composer, updated)
            else -> SettingsScreen(content, composer, updated)
        }
    }
}
