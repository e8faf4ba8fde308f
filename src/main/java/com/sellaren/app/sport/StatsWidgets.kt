package com.sellaren.app.sport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.sellaren.app.R
import com.sellaren.app.ui.LocalStatus

import java.text.DateFormat
import java.util.Date

/**
 * Opponent form: coloured result badges plus the first three results, each as
 * "opponent · score". Renders nothing for an empty form.
 */
@Composable
fun FormBlock(title: String, form: List<FormGame>) {
    if (form.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                title, Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall
            )
            // Every result gets a badge, while only the first three get a detail line.
            form.forEach { ResultBadge(it.result) }
        }
        form.take(3).forEach { f ->
            Text(
                "${f.opponent.orEmpty()} · ${f.score?.getOrNull(0) ?: "–"}:${f.score?.getOrNull(1) ?: "–"}",
                color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1,
                overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/** Head-to-head: the win/draw/loss record, then up to five meetings with
 *  their result, tournament, date, parts and score. */
@Composable
fun HeadToHead(h: H2H, homeName: String, awayName: String) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The record, home wins – draws – away wins; draws only when there were any.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(
                    h.home_wins.toString(), color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.headlineMedium
                )
                Text(
                    homeName, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (h.draws > 0) Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    h.draws.toString(), color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.headlineSmall
                )
                Text(stringResource(R.string.sport_draw), style = MaterialTheme.typography.bodySmall)
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.End) {
                Text(
                    h.away_wins.toString(), color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.headlineMedium
                )
                Text(
                    awayName, maxLines = 1, overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        // The divider sits above every game, including the first, which separates it from the
        // record row.
        h.games.take(5).forEach { g ->
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                ResultBadge(g.result)
                Column(Modifier.weight(1f)) {
                    Text(
                        g.tournament ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // For example, [[1,0],[2,1]] becomes "1:0  2:1". A blank result becomes null
                    // and drops out of the detail line.
                    val parts = (g.parts ?: emptyList())
                        .joinToString("  ") { it.score.orEmpty().joinToString(":") }.takeIf { it.isNotBlank() }
                    val detail = listOfNotNull(
                        g.date?.let {
                            // The date is in seconds and is scaled to milliseconds, then formatted
                            // in the default locale.
                            DateFormat
                                .getDateInstance(DateFormat.MEDIUM)
                                .format(Date(it * 1000L))
                        },
                        parts
                    ).joinToString(" · ")
                    Text(
                        detail,
                        color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1,
                        overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall
                    )
                }
                Text(
                    "${g.score?.getOrNull(0) ?: "–"}:${g.score?.getOrNull(1) ?: "–"}",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}

@Composable
fun ResultBadge(result: String?) {
    // Wins and losses take the status palette; anything else gets neutral scheme colours.
    val palette = LocalStatus.current
    // Any result other than W or L, including an empty one, gets the neutral colours and the draw
    // label.
    val (fg, bg) = when (result) {
        "W" -> palette.ok to palette.okBg
        "L" -> palette.bad to palette.badBg
        else -> MaterialTheme.colorScheme.onSurfaceVariant to MaterialTheme.colorScheme.background
    }
    val label = stringResource(
        when (result) {
            "W" -> R.string.sport_w
            "L" -> R.string.sport_l
            else -> R.string.sport_d
        }
    )
    Box(
        Modifier
            .size(26.dp)
            .background(bg, RoundedCornerShape(6.4.dp)),
        contentAlignment = Alignment.Center
    ) { Text(label, color = fg, style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.Bold) }
}
