/*
 * Captures the arguments of one ChanceBar call and replays that call when invoked with a composer.
 * Both variant branches make the identical call, so variant does not change the output. The
 * defaults field is stored but never read, and the invoke's own second argument is ignored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.sellaren.app.sport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags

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
        when (variant) {
            0 -> {
                // changedFlags gets bit 0x1 set before updateChangedFlags, so 2 goes in as 3.
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { ChanceBar(outcomes, firstText, secondText, flag) } as (Composer, Int) -> Unit)(composer, changed)
            }
            else -> {
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { ChanceBar(outcomes, firstText, secondText, flag) } as (Composer, Int) -> Unit)(composer, changed)
            }
        }
    }
}
