/*
 * Replays a TeamLogo call with the captured url, optional name and size. The stored Float is
 * converted to dp only at call time, and changedFlags is passed with bit 0x1 set. The invoke's own
 * second argument is ignored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.sellaren.app.sport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.dp

import kotlin.jvm.functions.Function2

// Recomposes TeamLogo with the captured arguments.
class TeamLogoContent(
    private val url: String,
    private val name: String?,
    private val size: Float,
    private val changedFlags: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        val changed = updateChangedFlags(changedFlags or 0x1)
        (@Composable { TeamLogo(url, name, size.dp) } as (Composer, Int) -> Unit)(composer, changed)
    }
}
