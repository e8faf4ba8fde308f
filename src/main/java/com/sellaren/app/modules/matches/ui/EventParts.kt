@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import com.sellaren.app.modules.matches.MatchesContent
import com.sellaren.app.modules.matches.MatchesModule
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.modules.site.eventPage
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.FormBlock
import com.sellaren.app.sport.HeadToHead
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.SectionTitle
import com.sellaren.app.ui.rememberLoad

/** The content file, read once. */
@Composable
fun rememberMatchesContent(): MatchesContent {
    val ctx = LocalContext.current
    return remember { MatchesModule.content(ctx) }
}

/** The title a starred match is kept and announced under. */
fun matchTitle(e: Event): String = "${e.home.name.orEmpty()} – ${e.away.name.orEmpty()}"

/** "home : away" for live (the live score first) and finished events, else null. */
fun scoreText(e: Event): String? {
    if (e.status != "live" && e.status != "finished") return null
    val live = e.live?.score?.takeIf { e.status == "live" && it.size >= 2 }
    val home = live?.get(0) ?: e.score?.home ?: return null
    val away = live?.get(1) ?: e.score?.away ?: return null
    return "$home : $away"
}

/** A handicap or total line without trailing zeros: 2.5, -1, 0. */
fun fmtLine(line: Double): String =
    if (line == Math.rint(line)) line.toLong().toString() else line.toString()

/** A line with its sign: +1.5, -1.5, 0. */
fun signed(line: Double): String = (if (line > 0) "+" else "") + fmtLine(line)

/** Decimal odds with two places, or a dash when there is no price. */
fun odds(d: Double?): String = d?.let { OddsMath.fmt(it, 2) } ?: "–"

/** A match card; the whole card opens the event. */
@Composable
fun MatchCard(e: Event, showOdds: Boolean, onClick: () -> Unit) {
    val ctx = LocalContext.current
    CardBox(onClick = onClick) { MatchCardContent(scoreText(e), e, showOdds, ctx)(ColumnScopeInstance, currentComposer as ComposerImpl, 0) }
}

@Composable
fun Scoreboard(ev: Event) {
    CardBox { ScoreboardContent(ev) }
}

@Composable
fun OddsCard(ev: Event) {
    val markets = ev.markets ?: return
    CardBox { OddsCardContent(markets.main, markets) }
}

/** The title and body of a stats card, once the head-to-head data has loaded. */
@Composable
fun statsBody(event: Event, section: String): Pair<String, @Composable ColumnScope.() -> Unit>? {
    val h2h = rememberLoad(event.id) { fetchHeadToHead(event) }.data ?: return null
    val home = event.home.name.orEmpty()
    val away = event.away.name.orEmpty()
    return when (section) {
        "h2h" -> if (h2h.games.isEmpty() && h2h.home_wins + h2h.draws + h2h.away_wins == 0) null
        else stringResource(R.string.sport_h2h) to { HeadToHead(h2h, home, away) }
        "form" -> if (h2h.home_form.isEmpty() && h2h.away_form.isEmpty()) null
        else stringResource(R.string.sport_form) to {
            FormBlock(home, h2h.home_form)
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            FormBlock(away, h2h.away_form)
        }
        else -> null
    }
}

/** The venue card: stadium, city and country on one line, the stage under it. */
@Composable
fun VenueCard(ev: Event) {
    val venue = ev.venue ?: return
    val place = listOfNotNull(venue.stadium, venue.city, venue.country).filter { it.isNotBlank() }.joinToString(", ")
    if (place.isBlank() && venue.stage.isNullOrBlank()) return
    CardBox {
        SectionTitle(stringResource(R.string.matches_venue))
        VenueCardContent(place, venue)
    }
}

/** The link to the event's page on the site, shown once the site knows one. */
@Composable
fun SitePage(id: Long, onSite: (Long) -> Unit) {
    val find = eventPage ?: return
    rememberLoad(id) { findSitePageItem(find, id) }.data ?: return
    CardBox(onClick = { onSite(id) }) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            Icon(Icons.AutoMirrored.Filled.OpenInNew, null, tint = MaterialTheme.colorScheme.primary)
            Text(stringResource(R.string.matches_site_page), Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        }
    }
}
