/*
 * Holds one text and a variant number, and on invoke draws the matching single-text composable
 * into the composer: 0 LiveBadge, 1 StatusPill, 2 Warning, 3 ResultBadge, and any other value
 * AppScaffold. The invoke's own second argument is never read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.sellaren.app.sport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

import com.sellaren.app.modules.diary.ui.StatusPill
import com.sellaren.app.modules.diary.ui.Warning
import com.sellaren.app.ui.AppScaffold

import kotlin.jvm.functions.Function2

// Recomposes one of the single-text composables, chosen by variant.
class BadgeComposable(
    private val text: String,
    private val changedFlags: Int,
    private val variant: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        // Values outside 0 to 3, such as 7 or -1, fall to the else branch and render AppScaffold,
        // so any new case has to be added above else.
        when (variant) {
            0 -> {
                // Every branch passes changedFlags with bit 0x1 set through updateChangedFlags;
                // for example, 4 goes in as 5 and 5 stays 5.
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { LiveBadge(text) } as (Composer, Int) -> Unit)(composer, changed)
            }
            1 -> {
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { StatusPill(text) } as (Composer, Int) -> Unit)(composer, changed)
            }
            2 -> {
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { Warning(text) } as (Composer, Int) -> Unit)(composer, changed)
            }
            3 -> {
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { ResultBadge(text) } as (Composer, Int) -> Unit)(composer, changed)
            }
            else -> {
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { AppScaffold(text) } as (Composer, Int) -> Unit)(composer, changed)
            }
        }
    }
}
