package com.sellaren.app.sport

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

import kotlin.jvm.functions.Function2

// Recomposes TeamLogo with the captured arguments.
class TeamLogoContent(
    private val url: String,
    private val name: String?,
    private val size: Float,
    private val changedFlags: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        // Bit 0x1 is set on the captured flags; url, name (possibly null) and size pass through
        // unchanged.
        val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
        TeamLogo_TDGSqEk(url, name, size, composer, changed)
    }
}
