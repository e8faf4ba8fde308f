package com.sellaren.app.sport

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import kotlin.jvm.functions.Function2

// Recomposes ChanceBar with the captured arguments; both variants do the same.
class ChanceBarComposable(
    private val outcomes: Outcomes,
    private val firstText: String,
    private val secondText: String,
    private val flag: Boolean,
    private val changedFlags: Int,
    private val defaults: Int,
    private val variant: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        // Both branches are identical, so variant does not change the result.
        when (variant) {
            0 -> {
                // Only changedFlags gets bit 0x1; defaults is passed through untouched.
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                ChanceBar(outcomes, firstText, secondText, flag, composer, changed, defaults)
            }
            else -> {
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                ChanceBar(outcomes, firstText, secondText, flag, composer, changed, defaults)
            }
        }
    }
}
