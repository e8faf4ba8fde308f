/*
 * Builds the odds movement card for an event's main market. Movement picks the market, loads its
 * price history keyed on event id and market, and maps outcome keys to colors and display names.
 * MovementContent draws a title, then either a placeholder or a chart of implied probability.
 * Below that comes one legend row per series, with the first and last odds and the percent change.
 * Nothing is drawn until the history has loaded.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.LineChart
import com.sellaren.app.sport.Series
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.rememberLoad
import com.sellaren.app.ui.LocalStatus
import com.sellaren.app.ui.SectionTitle
import java.util.Locale

/**
 * Each point is read as a pair: index 0 is the x value and index 1 is the decimal price.
 */
@Composable
private fun MovementContent(series: List<Series>, colors: Map<String, Color>, names: Map<String, String>) {
    SectionTitle(stringResource(R.string.matches_movement))
    // With a single point there is no line to draw. Point counts of 1 and 1 show the placeholder,
    // while counts of 1 and 3 show the chart.
    if (series.isNullOrEmpty() || series.all { it.points.size < 2 }) {
        Text(
            stringResource(R.string.matches_no_moves),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    } else {
        // Plot implied probability (1 / odds) over time for each outcome
        LineChart(ArrayList(series.map { s ->
            (colors[s.outcome] ?: Color.Gray) to s.points.map { listOf(it[0], 1.0 / it[1]) }
        }), Modifier.fillMaxWidth().height(140.dp))
    }
    // Legend rows are drawn in both branches, so outcomes still appear when there is too little
    // data to plot.
    for (s in series) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.size(10.dp).background(colors[s.outcome] ?: Color.Gray, CircleShape))
            Text(names[s.outcome].orEmpty(), style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f), maxLines = 1)
            Text(
                "${odds(s.points.firstOrNull()?.getOrNull(1))} → ${odds(s.points.lastOrNull()?.getOrNull(1))}",
                style = MaterialTheme.typography.bodyMedium,
            )
            // change is a fraction, so 0.025 prints as "+2.5%".
            val pct = s.change
            Text(
                "${if (pct > 0) "+" else ""}${"%.1f".format(Locale.US,pct * 100)}%",
                style = MaterialTheme.typography.labelMedium,
                color = when {
                    // A falling price counts as ok and a rising one as bad. Inside ±0.001 the
                    // color stays neutral, so 0.0004 prints "0.0%" in onSurfaceVariant.
                    pct < -0.001 -> LocalStatus.current.ok
                    pct > 0.001 -> LocalStatus.current.bad
                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                },
            )
        }
    }
}

/** The odds movement card of the main market, from its price history. */
@Composable
fun Movement(ev: Event) {
    // The winner market is used only when it has a fair price; otherwise the result market is
    // used.
    val market = if (ev.markets?.winner?.fair != null) "winner" else "result"
    // The function returns early and draws nothing while the history is still loading.
    val history = rememberLoad(ev.id, market) { fetchOddsHistory(ev, market) }.data ?: return
    // Outcomes with keys other than home, draw or away fall back to gray, with an empty name.
    val colors = mapOf(
        "home" to MaterialTheme.colorScheme.primary,
        "draw" to MaterialTheme.colorScheme.outline,
        "away" to MaterialTheme.colorScheme.secondary,
    )
    val names = mapOf("home" to ev.home.name.orEmpty(), "draw" to stringResource(R.string.sport_draw), "away" to ev.away.name.orEmpty())
    CardBox { MovementContent(history.series, colors, names) }
}
