/*
 * Draws a match scoreboard into the caller's Column as a row of two team columns around a
 * status-dependent middle column, followed by optional centred detail lines. The score text is
 * computed once up front and shared by the live and finished branches. The event's status string
 * picks the middle content and also gates the score detail and per-period lines below the row, so
 * a status value decides both parts together.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.LiveBadge

import java.text.DateFormat
import java.util.Date

/**
 * The scoreboard body: `home · middle · away`, with a middle cell at least 96dp wide. The middle
 * shows the score and a live badge for live events, the score over `FT` for finished events,
 * `cancelled` for cancelled events, and otherwise the start time over `vs`.
 */
@Composable
internal fun ColumnScope.ScoreboardContent(
    event: Event,
) {
    // Computed once before layout and reused by both the live and finished branches; a null result
    // is shown as a dash in either branch.
    val score = scoreText(event)
    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both team columns take weight 1f, so they split the width left over after the middle
        // column equally, which keeps the middle centred.
        TeamColumn(
            logo = event.home.logo,
            name = event.home.name,
            Modifier.weight(1f),
        )
        // The 96dp minimum stops the middle from shrinking to its content, so short text such as
        // the vs label still leaves the team columns the same width as in other states.
        Column(
            modifier =
                Modifier.widthIn(min = 96.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Status is matched as a raw string. Any value other than live, finished or cancelled,
            // including an unknown one, falls into the pre-match branch and shows the start time.
            when (event.status) {
                "live" -> {
                    Text(
                        text = score ?: "–",
                        style = MaterialTheme.typography.headlineLarge,
                    )
                    // A live event with no live data passes a null period straight through to the
                    // badge.
                    val period = event.live?.period
                    LiveBadge(period = period)
                }
                "finished" -> {
                    Text(
                        text = score ?: "–",
                        style = MaterialTheme.typography.headlineLarge,
                    )
                    val it =
                        stringResource(
                            R.string.matches_ft,
                        )
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                "cancelled" -> {
                    val it =
                        stringResource(
                            R.string.matches_cancelled,
                        )
                    Text(
                        text = it,
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                else -> {
                    // The start instant (in seconds) as a short local time.
                    val time =
                        DateFormat.getTimeInstance(DateFormat.SHORT)
                            .format(Date(event.start_at * 1000))
                    Text(
                        text = time,
                        style = MaterialTheme.typography.headlineMedium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                    val it =
                        stringResource(
                            R.string.matches_vs,
                        )
                    Text(
                        text = it,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        TeamColumn(
            logo = event.away.logo,
            name = event.away.name,
            Modifier.weight(1f),
        )
    }
    // Score detail under a finished event.
    val per =
        event.score?.detail?.takeIf { event.status == "finished" && !it.isBlank() }
    // A detail made only of whitespace counts as absent here, so no empty centred line is drawn,
    // and any detail on a non-finished event is ignored.
    per?.let {
        Text(
            text = it,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    // Per-period scores of a live event, once more than one period is known.
    val periods = event.live?.periods ?: emptyList()
    // Nothing is drawn for zero or one known period. Two or more are joined with two spaces, each
    // item rendered with its own toString, so a live status with three periods gives one centred
    // line of three entries.
    if (event.status == "live" && periods.size > 1) {
        Text(
            text = periods.joinToString("  ") { it.toString() },
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
