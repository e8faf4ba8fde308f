package com.sellaren.app.sport

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import kotlin.jvm.functions.Function2

// Recomposes one of the single-text composables, chosen by variant.
class BadgeComposable(
    private val text: String,
    private val changedFlags: Int,
    private val variant: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        // Variants 0 to 3 pick LiveBadge, StatusPill, Warning and ResultBadge; any other value,
        // negative included, falls through to AppScaffold.
        when (variant) {
            0 -> {
                // Every branch sets bit 0x1 on the captured flags in the same way.
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                LiveBadge(text, composer, changed)
            }
            1 -> {
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                com.sellaren.app.modules.diary.ui.StatusPill(text, composer, changed)
            }
            2 -> {
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                com.sellaren.app.modules.diary.ui.Warning(text, composer, changed)
            }
            3 -> {
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                ResultBadge(text, composer, changed)
            }
            else -> {
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                AppScaffold(text, composer, changed)
            }
        }
    }
}
