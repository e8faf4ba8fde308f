/*
 * Renders the margin screen body: a card of odds input fields bound to the shared values list,
 * then either the market breakdown or a hint. The market m arrives alongside that same values
 * list, so each result row pairs a fair probability with the odd typed at the same index. When m
 * is null, only the input card and the hint appear.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.ui.CardBox

internal class MarginScreenContent(
    private val m: OddsMath.Market?,
    private val values: SnapshotStateList<String>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        CardBox {
            // Each field is labelled with its one-based position, so index 0 reads as outcome 1.
            OddsList(values, 2, 12) {
                stringResource(R.string.odds_outcome, it + 1)
            }
        }
        m?.let { market ->
            CardBox {
                ResultRow(stringResource(R.string.odds_margin_value), OddsMath.pct(market.margin, 2), true)
                // Overround is shown as margin plus one, so a margin of 0.05 gives 1.05, formatted
                // to four decimals.
                ResultRow(stringResource(R.string.odds_overround), OddsMath.fmt(market.margin + 1, 4))
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Each header cell takes weight 1f, matching the three equal-weight cells in
                    // every data row so the columns line up.
                    listOf(
                        R.string.odds_outcome_short,
                        R.string.odds_fair_prob,
                        R.string.odds_fair_odds,
                    ).forEach {
                        Text(
                            stringResource(it),
                            Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
                market.fairProb.forEachIndexed { i, p ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Indexes values by the fairProb position, so values and fairOdds must
                        // each hold at least as many entries as fairProb.
                        Text("${i + 1} · ${values[i]}", Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                        Text(OddsMath.pct(p, 1), Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
                        Text(
                            OddsMath.fmt(market.fairOdds[i], 2),
                            Modifier.weight(1f),
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                    // The bar fills by the fair probability read as a fraction, so 0.4 fills 40
                    // percent; the empty drawStopIndicator lambda draws no end marker.
                    LinearProgressIndicator(
                        progress = { p.toFloat() },
                        modifier = Modifier.fillMaxWidth().height(6.dp),
                        trackColor = MaterialTheme.colorScheme.outlineVariant,
                        drawStopIndicator = {},
                    )
                }
            }
        } ?: Hint(R.string.odds_enter_odds)
    }
}
