/*
 * Builds the converter screen column. The input card is always shown. Below it comes either the
 * results card for d or, when d is null, a hint with the odds_bad_value string.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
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
            CardBox(
                null, null,
                rememberComposableLambda(1576617133, ConvertCardContent(d, from, text), composer),
                composer, 384, 3
            )
            // A null d swaps the results card for the hint. Each branch has its own replace group,
            // so the composer keeps the two branches' remembered state apart when d switches
            // between null and a value.
            if (d != null) {
                composer.startReplaceGroup(1830402783)
                CardBox(
                    null, null,
                    rememberComposableLambda(945709298, ResultsCardContent(d, from), composer),
                    composer, 384, 3
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1830413358)
                Hint(R.string.odds_bad_value, composer, 0)
                composer.endReplaceGroup()
            }
        }
    }
}
