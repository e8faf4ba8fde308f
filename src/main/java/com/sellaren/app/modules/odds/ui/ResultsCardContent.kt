/*
 * Shows d converted into every format except the one being typed in, with one ResultRow each. A
 * divider and a final row for the implied probability 1 / d follow.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath

class ResultsCardContent(
    private val d: Double?,
    private val from: MutableState<OddsMath.Format>,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(ColumnCard: ColumnScope, composer: Composer, changedFlags: Int) {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val content: @Composable () -> Unit = {
                composer.startReplaceGroup(509678052)
                val values = OddsMath.Format.values()
                // Collects the formats in declaration order, minus from.value. With DECIMAL chosen,
                // for example, every other format gets a row and DECIMAL gets none.
                val otherFormats = ArrayList<OddsMath.Format>()
                for (format in values) {
                    if (format != from.value) {
                        otherFormats.add(format)
                    }
                }
                for (format2 in otherFormats) {
                    val stringRes = FORMAT_LABEL[format2]!!
                    // The d!! relies on the caller building this card only when d is non-null.
                    ResultRow(
                        stringResource(stringRes),
                        OddsMath.format(d!!, format2), false
                    )
                }
                composer.endReplaceGroup()
                // The divider colour is outlineVariant from the current LocalColorScheme.
                HorizontalDivider(
                    color = MaterialTheme.colorScheme.outlineVariant,
                )
                // The implied probability is 1 / d, passed to pct with 2; for example, d = 2.5 gives
                // 0.4.
                ResultRow(
                    stringResource(R.string.odds_implied),
                    OddsMath.pct(1 / d!!, 2), true
                )
            }
            (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
        }
    }
}
