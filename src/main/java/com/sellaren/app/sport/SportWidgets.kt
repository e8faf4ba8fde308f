/*
 * Small sport widgets: a team logo with a shared fallback, a live badge and a split bar of fair
 * outcome chances. TeamLogo builds one fallback lambda and passes it to both the loading and error
 * slots of Coil's SubcomposeAsyncImage. LiveBadge takes its colours from LocalStatus. ChanceBar
 * rescales the positive fair chances, so the bar's widths and percentages together cover the
 * whole.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sellaren.app.sport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.SubcomposeAsyncImage

import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.ui.LocalStatus

/** A team's logo from [url]; while it loads, or when it fails, the name's initial in a circle. */
@Composable
fun TeamLogo(url: String, name: String?, size: Dp) {
    // Created once and given to both the loading and the error slot, so the same content appears
    // in either state.
    val fallback = rememberComposableLambda(-1180305617, true, TeamLogoFallback(size.value, name)) as kotlin.jvm.functions.Function2<ComposerImpl, Int, Unit>
    SubcomposeAsyncImage(
        url, name, Modifier.size(size).clip(CircleShape),
        loading = { TeamLogoLoading(fallback)(this, it, currentComposer as ComposerImpl, 0) },
        error = { TeamLogoError(fallback)(this, it, currentComposer as ComposerImpl, 0) },
    )
}

/** The live mark with the current period, if known. */
@Composable
fun LiveBadge(period: String?) {
    // The dot and the text share this colour; only the background comes from badBg.
    val bad = LocalStatus.current.bad
    Row(
        Modifier.background(LocalStatus.current.badBg, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
        Arrangement.spacedBy(4.dp), Alignment.CenterVertically,
    ) {
        Box(Modifier.size(6.dp).background(bad, CircleShape))
        val live = stringResource(R.string.matches_live)
        // A null or blank period shows the label alone, otherwise it shows "label · period".
        Text(if (period.isNullOrBlank()) live else "$live · $period", color = bad, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * The fair chances of home, draw and away as one split bar with their percentages; [compact]
 * drops the names under the bar.
 */
@Composable
fun ChanceBar(outcomes: Outcomes, home: String, away: String, compact: Boolean = false) {
    // Without fair chances, the widget shows nothing at all.
    val fair = outcomes.fair ?: return
    val colors = MaterialTheme.colorScheme
    // Missing or non-positive chances are dropped, so a market with no draw gives two segments.
    val parts = listOfNotNull(
        fair.home?.let { Triple(home, it, colors.primary) },
        fair.draw?.let { Triple(stringResource(R.string.sport_draw), it, colors.outline) },
        fair.away?.let { Triple(away, it, colors.secondary) },
    ).filter { it.second > 0 }
    if (parts.isEmpty()) return
    // Dividing by this total makes the kept shares sum to 1. Chances 0.5, 0.3 and 0.3 give a total
    // of 1.1 and shares of about 0.45, 0.27 and 0.27.
    val total = parts.sumOf { it.second }
    Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(4.dp)) {
        Row(Modifier.fillMaxWidth().height(if (compact) 6.dp else 10.dp).clip(RoundedCornerShape(50)), Arrangement.spacedBy(2.dp)) {
            // Weights are relative, so each segment's width follows its share of what is left
            // after the 2 dp gaps.
            parts.forEach { (_, p, c) -> Box(Modifier.weight((p / total).toFloat()).fillMaxHeight().background(c)) }
        }
        Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween) {
            // In compact mode only the percentages are shown; otherwise each one is prefixed with
            // its name.
            parts.forEach { (label, p, c) ->
                Text(
                    if (compact) OddsMath.pct(p / total, 0) else "$label ${OddsMath.pct(p / total, 0)}",
                    color = c, maxLines = 1, style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}
