/*
 * Builds the odds section inside the caller's Column: a title, then one row of equal-width cells
 * for each market that is present, then a small margin note. Each block reads only its own
 * nullable input, so any block can be missing without moving or hiding the others.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath.pct
import com.sellaren.app.sport.Markets
import com.sellaren.app.sport.Outcomes
import com.sellaren.app.ui.SectionTitle

/**
 * The "Odds" card body: 1X2, then the first total line, then the first handicap line, then the
 * margin. A market missing upstream is skipped.
 */
@Composable
internal fun ColumnScope.OddsCardContent(
    outcomes: Outcomes?,
    markets: Markets,
) {
    SectionTitle(stringResource(R.string.matches_odds))
    outcomes?.let { oc ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OddsCell("1", oc.home, Modifier.weight(1f))
            // The draw price is optional. Without it the row holds two cells that split the width
            // in half, not three that take a third each.
            oc.draw?.let { OddsCell("X", it, Modifier.weight(1f)) }
            OddsCell("2", oc.away, Modifier.weight(1f))
        }
    }
    // Only the first total line is shown. A null or empty list gives null, and the whole row is
    // skipped.
    val total = markets.total?.firstOrNull()
    total?.let {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OddsCell(
                stringResource(R.string.matches_over, fmtLine(it.line)),
                it.over,
                Modifier.weight(1f),
            )
            OddsCell(
                stringResource(R.string.matches_under, fmtLine(it.line)),
                it.under,
                Modifier.weight(1f),
            )
        }
    }
    val handicap = markets.handicap?.firstOrNull()
    handicap?.let { line ->
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OddsCell("1 (${signed(line.line)})", line.home, Modifier.weight(1f))
            // The away label uses the negated line so each side reads the handicap from its own
            // point of view; a line of -1.5 labels home with signed(-1.5) and away with
            // signed(1.5).
            OddsCell("2 (${signed(-line.line)})", line.away, Modifier.weight(1f))
        }
    }
    // The margin hangs off outcomes, so it stays hidden whenever outcomes is null, even if total
    // or handicap rows were drawn.
    outcomes?.margin?.let {
        Text(
            text = stringResource(R.string.matches_margin, pct(it)),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
