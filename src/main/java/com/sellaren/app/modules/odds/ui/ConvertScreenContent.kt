/*
 * Builds the converter screen column. The input card is always shown. Below it comes either the
 * results card for d or, when d is null, a hint with the odds_bad_value string.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.ui.CardBox

class ConvertScreenContent(
    private val d: Double?,
    private val from: MutableState<OddsMath.Format>,
    private val text: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(ColumnScreen: ColumnScope, composer: Composer, changedFlags: Int) {
        // Flags 16, with the composer skipping, leave the whole screen unchanged.
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val content: @Composable () -> Unit = {
                CardBox(
                    content = { ConvertCardContent(d, from, text)(this, currentComposer, 0) },
                )
                // A null d swaps the results card for the hint. Each branch has its own replace group,
                // so the composer keeps the two branches' remembered state apart when d switches
                // between null and a value.
                if (d != null) {
                    composer.startReplaceGroup(1830402783)
                    CardBox(
                        content = { ResultsCardContent(d, from)(this, currentComposer, 0) },
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1830413358)
                    Hint(R.string.odds_bad_value)
                    composer.endReplaceGroup()
                }
            }
            (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
        }
    }
}
