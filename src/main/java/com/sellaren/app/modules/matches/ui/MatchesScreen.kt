/*
 * Shows a list of sports matches under tabs, with optional sport and game filters and the events
 * grouped by local day. The first page comes from rememberLoad, keyed on tab, sport, game and (on
 * the starred tab only) the starred ids; the starred tab fetches each starred event on its own.
 * Further pages come from LoadMoreItem, which appends to the shared extra list and advances the
 * shared cursor; both are reset by an effect whenever the first page's data changes. The same file
 * has the team rows, scoreboard sides and odds cells used to draw a match.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.google.gson.reflect.TypeToken
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.modules.site.offerSlot
import com.sellaren.app.net.SportApi
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.Page
import com.sellaren.app.sport.Sports
import com.sellaren.app.sport.TeamLogo
import com.sellaren.app.ui.Load
import com.sellaren.app.ui.LocalSpacing
import com.sellaren.app.ui.Spacing
import com.sellaren.app.ui.rememberLoad
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/** Without sport ids no request is made. */
suspend fun loadSports(sportIds: List<Int>) =
    if (sportIds.isEmpty()) Sports() else SportApi.gson.fromJson<Sports>(SportApi.raw(SportApi.path("/v1/sports"), 3600),
        object : TypeToken<Sports>() {}.type)

/** Events that fail to load are skipped. */
suspend fun loadStarredEvents(starred: Map<Long, String>): Page {
    // coroutineScope returns only after every async has finished, so all starred events are
    // requested at once and the list is built from all replies.
    val items = coroutineScope {
        starred.keys.map { id ->
            async {
                // A failure is turned into null inside each async, so one bad event does not fail
                // the scope and cancel the other requests. For example, with keys 5 and 9 where 9
                // fails, the page holds only event 5.
                runCatching {
                    SportApi.gson.fromJson<com.sellaren.app.sport.Event>(
                        SportApi.raw(SportApi.path("/v1/events/$id"), 30),
                        object : TypeToken<com.sellaren.app.sport.Event>() {}.type)
                }.getOrNull()
            }
        }.awaitAll().filterNotNull().sortedBy { it.start_at }
    }
    return Page(items)
}

/**
 * A full-width button that fetches the next 40 events after cursor, using the current tab and game
 * filters, and appends them to extra.
 */
@Composable
fun LazyItemScope.LoadMoreItem(tab: MutableState<String>, sport: Int?, game: MutableState<String?>, cursor: MutableState<String?>, extra: MutableState<List<Event>>, sp: Spacing) {
        // busy is both the trigger and the guard. A click sets it true, which restarts the effect
        // keyed on it, and the button stays disabled until the effect sets it back to false.
        val busy = remember { mutableStateOf(false) }
        LaunchedEffect(busy.value) {
            // The effect also runs on first composition and when busy returns to false; this
            // return makes those runs do nothing.
            if (!busy.value) return@LaunchedEffect
            val page = runCatching {
                SportApi.gson.fromJson<Page>(
                    SportApi.raw(
                        SportApi.path("/v1/events", "status" to tab.value, "sport" to sport, "game" to game.value, "limit" to 40, "cursor" to cursor.value), 60),
                    object : TypeToken<Page>() {}.type
                )
            }.getOrNull()
            // On failure extra and cursor stay as they were, so the next click asks for the same
            // cursor again.
            if (page != null) {
                extra.value = extra.value + page.items
                // When next_cursor is null, MatchesScreen stops adding this item, which ends
                // paging.
                cursor.value = page.next_cursor
            }
            busy.value = false
        }
        TextButton(onClick = { busy.value = true }, enabled = !busy.value,
            modifier = Modifier.fillMaxWidth().padding(sp.page)) { Text("IDITE WEITERE…") }
}

/** The header tabs in order; "finished" is labelled as results. */
val TABS = listOf("live", "upcoming", "finished", "starred")

const val DEFAULT_TAB = "upcoming"

/** The matches list: header and tabs, filters, the list slot, then the events under day headers. */
@Composable
fun MatchesScreen(onOpenEvent: (Long) -> Unit) {
    val sp = LocalSpacing.current
    val content = rememberMatchesContent()
    // The saved tab uses the content's default only if it is one of TABS; otherwise it is
    // "upcoming". Because the state is saved, the value is read only on first creation.
    val tab = rememberSaveable { mutableStateOf(content.default_tab?.takeIf { it in TABS } ?: DEFAULT_TAB) }
    val sportIds = content.sports.orEmpty()
    val sportSel = rememberSaveable { mutableStateOf(content.sport) }
    val game = rememberSaveable { mutableStateOf<String?>(null) }
    val starred = Starred.ids.value
    val sports = rememberLoad(sportIds) { loadSports(sportIds) }
    // starred becomes a key only on the starred tab, so starring an event while on another tab
    // does not reload the page.
    val page = rememberLoad(tab.value, sportSel.value, game.value, starred.takeIf { tab.value == "starred" }) {
        loadMatchesPage(sportSel.value, tab, starred, game)
    }
    // Both Retry buttons reload the page, and the sports too when their load failed.
    val state = Load(page.data, page.loading) { if (sports.data == null && !sports.loading) sports.reload(); page.reload() }
    // cursor and extra are remembered, not saved, and the effect below resets them each time
    // state.data changes. This keeps old extra pages from being shown after the filters change.
    val cursor = remember { mutableStateOf<String?>(null) }
    val extra = remember { mutableStateOf<List<Event>>(emptyList()) }
    LaunchedEffect(state.data, block = MatchesScreenCursorReset(state, cursor, extra) as suspend CoroutineScope.() -> Unit)
    val slot = offerSlot
    // First-page items come first, then each loaded extra page in the order it arrived.
    val events = state.data?.items.orEmpty() + extra.value
    LazyColumn(Modifier.fillMaxSize()) {
        item { MatchesHeaderItem(state, tab)(this) }
        if (sportIds.isNotEmpty()) item { MatchesSportFilters(sports, sp, sportSel, sportIds)(this) }
        // The game chips appear only when content lists at least one game.
        content.games?.takeIf { it.isNotEmpty() }?.let { games -> item { FilterChipsItem(sp, game, games).run { invoke() } } }
        if (slot != null) item { SportItem(sp, slot, sportSel.value).run { invoke() } }
        events.forEachIndexed { i, e ->
            if (i == 0 || day(events[i - 1]) != day(e)) item { DayHeaderItem(e, sp).run { invoke() } }
            item { MatchCardItem(sp, e, content) { onOpenEvent(it.id) }.run { invoke() } }
        }
        item { LoadedItem(state, sp, extra, tab).run { invoke() } }
        if (cursor.value != null) item { LoadMoreItem(tab, sportSel.value, game, cursor, extra, sp) }
    }
}

// The local calendar day of the start, as year * 1000 + day of year.
private fun day(e: Event): Int =
    Calendar.getInstance().apply { timeInMillis = e.start_at * 1000 }.let { it.get(Calendar.YEAR) * 1000 + it.get(Calendar.DAY_OF_YEAR) }

/** A team line of a match card: logo, name (bold for the winner) and its score. */
@Composable
fun TeamRow(logo: String?, name: String?, score: String?, winner: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // A missing logo is passed on as an empty string.
        TeamLogo(logo.orEmpty(), name, 24.dp)
        Text(
            name.orEmpty(), Modifier.weight(1f), maxLines = 1, overflow = TextOverflow.Ellipsis,
            fontWeight = if (winner) FontWeight.Bold else null, style = MaterialTheme.typography.bodyLarge,
        )
        // Without a score no score text is drawn, and the name takes the freed width through its
        // weight.
        if (score != null) Text(score, fontWeight = if (winner) FontWeight.Bold else null, style = MaterialTheme.typography.titleMedium)
    }
}

/** A scoreboard side: the logo over the team name. */
@Composable
fun TeamColumn(logo: String?, name: String?, modifier: Modifier) {
    // The positional arguments are the vertical spacing and the horizontal centring.
    Column(modifier, Arrangement.spacedBy(6.dp), Alignment.CenterHorizontally) {
        TeamLogo(logo.orEmpty(), name, 48.dp)
        Text(name.orEmpty(), textAlign = TextAlign.Center, maxLines = 2, style = MaterialTheme.typography.titleSmall)
    }
}

/** One price: the outcome label over its odds. */
@Composable
fun OddsCell(label: String, odds: Double?, modifier: Modifier) {
    // background comes before padding, so the 8dp padding sits inside the tinted rounded box.
    Column(
        modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp)).padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, style = MaterialTheme.typography.labelMedium)
        Text(odds(odds), style = MaterialTheme.typography.titleMedium)
    }
}
