/*
 * Lays out the parlay calculator inside a column: a card of leg inputs backed by the caller's
 * values list, a card whose stake field writes straight into stake, and a result card shown only
 * when p is non-null. Return and profit are worked out here from p.odds and the parsed stake. When
 * p is null, a hint asking for odds replaces the results.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.ui.CardBox

@Composable
internal fun ColumnScope.ParlayScreenContent(
    p: OddsMath.Parlay?,
    values: SnapshotStateList<String>,
    stake: MutableState<String>,
) {
    // ── Legs ──────────────────────────────────────────────────────────────
    CardBox {
        // Labels are one-based, so index 0 shows as leg 1.
        OddsList(values, 1, 12) { i -> stringResource(R.string.odds_leg, i + 1) }
    }

    // ── Stake ─────────────────────────────────────────────────────────────
    CardBox {
        OddsField(
            stake.value,
            stringResource(R.string.odds_stake),
            Modifier.fillMaxWidth(),
        ) { stake.value = it }
    }

    // ── Result ────────────────────────────────────────────────────────────
    if (p != null) {
        CardBox {
            ResultRow(stringResource(R.string.odds_total_odds), OddsMath.fmt(p.odds, 2), true)
            ResultRow(stringResource(R.string.odds_implied), OddsMath.pct(p.prob, 2))
            // A comma is accepted as the decimal separator, so "2,5" parses as 2.5; a blank,
            // unparsable, zero or negative stake gives null and hides the two rows below.
            val stakeValue = stake.value.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0 }
            if (stakeValue != null) {
                // With total odds 3.0 and stake 10, the return is 30 and the profit is (3.0 − 1) ×
                // 10 = 20, because profit leaves out the returned stake.
                ResultRow(stringResource(R.string.odds_return), OddsMath.fmt(p.odds * stakeValue, 2))
                ResultRow(stringResource(R.string.odds_profit), OddsMath.fmt((p.odds - 1) * stakeValue, 2))
            }
        }
    } else {
        Hint(R.string.odds_enter_odds)
    }
}
