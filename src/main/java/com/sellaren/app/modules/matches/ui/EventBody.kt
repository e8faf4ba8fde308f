/*
 * Lays out an event's detail page as one scrolling column: the scoreboard, then each section name
 * from the content dispatched through a when to its own card, then the site page and the
 * disclaimer. The hideOdds flag is computed once and gates the chances, odds and movement
 * branches, while the stats and venue branches ignore it.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.sellaren.app.R
import com.sellaren.app.modules.matches.MatchesContent
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.ChanceBar
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.SectionTitle
import com.sellaren.app.ui.Spacing
import com.sellaren.app.modules.site.offerSlot

/** The event body: scoreboard, the sections in the content's order (or the default order),
 *  the site page and the disclaimer. Odds, movement and chances are left out when the
 *  content turns odds off. */
@Composable
fun EventBody(ev: Event, spacing: Spacing, content: MatchesContent, onSite: (Long) -> Unit) {
    // Padding comes after verticalScroll in the modifier chain, so it lies inside the scrolled
    // content and scrolls with it.
    Column(Modifier.verticalScroll(rememberScrollState()).padding(spacing.page), Arrangement.spacedBy(spacing.gap)) {
        Scoreboard(ev)
        // The reminder note shows only for a starred event that has not started; LEAD_MIN fills the
        // format argument of the string.
        if (Starred.isStarred(ev.id) && ev.status == "scheduled")
            Text(
                stringResource(R.string.matches_reminder_on, Starred.LEAD_MIN), Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall
            )
        // show_odds is nullable, so only an explicit false hides odds; null keeps them shown.
        val hideOdds = content.show_odds == false
        // A null or empty list falls back to the defaults; a repeated name draws its section
        // again, and an unknown name matches no branch and draws nothing.
        val sections = content.sections?.takeIf { it.isNotEmpty() } ?: listOf("chances", "odds", "movement", "h2h", "form", "venue")
        for (section in sections)
            when (section) {
                "chances" -> {
                    val mainOutcomes = ev.markets?.main
                    // The chance bar needs fair values on the main market; without them, or with
                    // odds hidden, only this card is skipped.
                    if (!hideOdds && mainOutcomes?.fair != null)
                        CardBox {
                            SectionTitle(stringResource(R.string.matches_chances))
                            ChanceBar(mainOutcomes, ev.home.name ?: "", ev.away.name ?: "")
                            Text(
                                stringResource(R.string.matches_chances_note),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    // The offer slot runs for every chances entry even when the card above is
                    // skipped, and nothing is called when offerSlot is null; a missing sport id is
                    // sent as an empty string.
                    offerSlot?.invoke("match", mapOf("event_id" to ev.id.toString(), "sport" to (ev.sport?.id?.toString() ?: "")))
                }
                "odds" -> if (!hideOdds && ev.markets != null && ev.status != "finished") OddsCard(ev)
                "movement" -> if (!hideOdds && ev.status != "finished") Movement(ev)
                "h2h", "form" -> if (ev.has_stats) StatsSection(ev, section)
                "venue" -> VenueCard(ev)
            }
        SitePage(ev.id, onSite)
        Text(
            stringResource(R.string.matches_disclaimer),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
