/*
 * Lists the diary's bets from the repository's Flow, which emits again whenever the table changes,
 * so the list stays current without any refresh call. Items come in a fixed order: the header with
 * stats, limits and add actions, a limit warning when this week's bets break the limits, an empty
 * state when there are no bets, then one card per bet. Tapping a card passes its id to onOpen,
 * while both add actions pass null, meaning a new bet.
 */
package com.sellaren.app.modules.diary.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import com.sellaren.app.modules.diary.DiaryModule
import com.sellaren.app.modules.diary.DiaryRepo
import com.sellaren.app.modules.diary.Limits
import com.sellaren.app.modules.diary.Stats
import com.sellaren.app.modules.diary.line
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.EmptyState
import com.sellaren.app.ui.LocalSpacing
import com.sellaren.app.ui.RoundIcon
import com.sellaren.app.ui.ScreenHeader
import java.util.Locale

/** Diary entry screen: the bets newest first, with add, stats and limits actions. */
@Composable
fun DiaryListScreen(onOpen: (Long?) -> Unit, onStats: () -> Unit, onLimits: () -> Unit) {
    val repo = DiaryRepo.get(LocalContext.current)
    // null until the first query answers, so the empty state never flashes before the bets.
    val bets = repo.bets.collectAsState(initial = null).value
    val s = LocalSpacing.current
    // A missing unit becomes an empty string, so money and signed are always given a non-null
    // unit.
    val unit = repo.content.unit ?: ""

    LazyColumn(Modifier.fillMaxSize()) {
        item {
            ScreenHeader(title = DiaryModule.title(), action = {
                RoundIcon(Icons.Filled.BarChart, stringResource(R.string.diary_stats), onStats)
                RoundIcon(Icons.Filled.Shield, stringResource(R.string.diary_limits), onLimits)
                FilledIconButton(onClick = { onOpen(null) }) {
                    Icon(Icons.Filled.Add, stringResource(R.string.diary_add))
                }
            })
        }
        // Each bet is turned into its line and Stats.week judges them against the current time, so
        // the check is recomputed on every recomposition; while bets is still null nothing is
        // checked.
        if (bets != null && Limits.exceeded(Stats.week(bets.map { it.line() }, System.currentTimeMillis()))) item {
            Column(Modifier.padding(start = s.page, end = s.page, top = s.gap)) {
                Warning(stringResource(R.string.diary_limit_exceeded))
            }
        }
        // Only a loaded, empty list shows this; null means the query has not answered yet.
        if (bets != null && bets.isEmpty()) item {
            EmptyState(Icons.AutoMirrored.Filled.MenuBook, stringResource(R.string.nothing_yet), stringResource(R.string.diary_add)) { onOpen(null) }
        }
        // orEmpty renders no rows while loading, and keying by id keeps each row's state with its
        // bet when other bets are inserted or deleted.
        items(bets.orEmpty(), key = { it.id }) { b ->
            Column(Modifier.padding(start = s.page, end = s.page, top = s.gap)) {
                CardBox(onClick = { onOpen(b.id) }) {
                    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // repo.sport can return null, and so can its icon, so sportIcon may be
                        // given null here.
                        Icon(sportIcon(repo.sport(b.sport)?.icon), null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
                        Column(Modifier.weight(1f)) {
                            Text(b.title, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // Blank market or selection entries are dropped before joining, so no
                            // doubled separators appear. Locale.US keeps a point as the decimal
                            // separator: odds of 1.5 show as 1.50 on every device, never as 1,50.
                            Text(
                                listOf(b.market, b.selection, "%.2f".format(Locale.US, b.odds), money(b.stake, unit))
                                    .filter { it.isNotBlank() }.joinToString(" \u00b7 "),
                                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            StatusPill(b.status)
                            // Open bets have no result yet, so only settled ones show their P/L.
                            Stats.profit(b.line())?.let { Text(signed(it, unit), color = profitColor(it), style = MaterialTheme.typography.titleSmall) }
                        }
                    }
                }
            }
        }
    }
}
