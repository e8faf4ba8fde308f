/*
 * Renders two diary screens: one compares this week's stake and bet count with user-set weekly
 * caps and offers cool-off buttons, the other summarizes bets over a chosen period with a
 * per-sport profit breakdown. Both collect the repository's bet flow, starting from an empty list,
 * convert each bet with line() and let Stats do the aggregation. Edits to the cap fields go
 * through save, which parses both texts and writes a copy of the current Limits state. Usage draws
 * one labelled row with an optional progress bar, and LimitsScreen uses it for each cap.
 */
package com.sellaren.app.modules.diary.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sellaren.app.Content.text
import com.sellaren.app.R
import com.sellaren.app.modules.diary.DiaryRepo
import com.sellaren.app.modules.diary.Limits
import com.sellaren.app.modules.diary.Stats
import com.sellaren.app.modules.diary.line
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.LocalSpacing
import com.sellaren.app.ui.LocalStatus
import com.sellaren.app.ui.ScreenHeader
import com.sellaren.app.ui.SectionTitle
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/** Limits & cool-off: weekly caps with usage bars, plus a cool-off. */
@Composable
fun LimitsScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val repo = DiaryRepo.get(ctx)
    val bets by repo.bets.collectAsState(initial = emptyList())
    val s = LocalSpacing.current
    // A missing unit becomes an empty string, so amounts are formatted with no suffix rather than
    // failing.
    val unit = repo.content.unit ?: ""
    // Read on each composition, but the two text fields below take their start values from it only
    // once, because remember keeps them afterwards.
    val lim = Limits.state.value

    // Shows the stored cap with no decimals and a dot-based locale, so 25.4 becomes "25"; no cap
    // gives an empty field.
    val stake = remember { mutableStateOf(lim.weeklyStake?.let { "%.0f".format(Locale.US, it) } ?: "") }
    val count = remember { mutableStateOf(lim.weeklyBets?.toString() ?: "") }

    // Recomputed on every recomposition from all bets and the current clock, so the window moves
    // with time without any extra state.
    val week = Stats.week(bets.map { it.line() }, System.currentTimeMillis())
    // Corner radius is 16.dp * 0.6 = 9.6.dp, shared by the fields and buttons.
    val shape = RoundedCornerShape(16.dp * 0.6f)

    // imePadding keeps the cap fields clear of the soft keyboard, and the column scrolls when
    // space runs short.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding()) {
        ScreenHeader(title = stringResource(R.string.diary_limits), subtitle = stringResource(R.string.diary_limits_hint), onBack = onBack)
        Column(Modifier.padding(s.page), verticalArrangement = Arrangement.spacedBy(s.gap)) {
            CardBox {
                SectionTitle(stringResource(R.string.diary_this_week))
                // The ratio is this week's stake divided by the cap, so 150 against a cap of 100
                // gives 1.5; caps written by save are always positive, so the divisor is not zero.
                // Without a cap, Usage shows only the value and no bar.
                Usage(stringResource(R.string.diary_stake), money(week.stake, unit), lim.weeklyStake?.let { money(it, unit) }, lim.weeklyStake?.let { week.stake / it })
                // Converted to Double before dividing so that 3 of 5 bets gives 0.6 rather than
                // integer 0.
                Usage(stringResource(R.string.diary_bets), "${week.bets}", lim.weeklyBets?.toString(), lim.weeklyBets?.let { week.bets.toDouble() / it })
            }
            CardBox {
                // Every keystroke saves both caps. The stake text is stored unfiltered, so "12,5"
                // stays visible while save reads it as 12.5.
                OutlinedTextField(value = stake.value, onValueChange = { stake.value = it; save(ctx, stake, count) }, label = { Text(stringResource(R.string.diary_weekly_stake)) }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true, shape = shape, modifier = Modifier.fillMaxWidth())
                // Non-digits are stripped before storing, so typing "1a2" leaves "12".
                OutlinedTextField(value = count.value, onValueChange = { count.value = it.filter(Char::isDigit); save(ctx, stake, count) }, label = { Text(stringResource(R.string.diary_weekly_count)) }, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true, shape = shape, modifier = Modifier.fillMaxWidth())
            }
            CardBox {
                SectionTitle(stringResource(R.string.diary_cool))
                // Limits.coolOff() decides between the end-time message and the hint. The end time
                // is shown in the device's default locale, with a medium date and short time.
                if (Limits.coolOff()) Text(
                    stringResource(R.string.diary_cool_until, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(lim.coolOffUntil))),
                    color = LocalStatus.current.soon, style = MaterialTheme.typography.bodyLarge,
                ) else Text(stringResource(R.string.diary_cool_hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // Each pair maps a day count to its label; the tapped button starts a cool-off
                    // of that many days.
                    listOf(1 to R.string.diary_24h, 7 to R.string.diary_7d, 30 to R.string.diary_30d).forEach { (days, lab) ->
                        OutlinedButton(onClick = { Limits.setCoolOffDays(ctx, days) }, shape = shape) { Text(stringResource(lab)) }
                    }
                }
            }
            Text(stringResource(R.string.diary_help), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

// Stores both weekly caps; blank, unparsable or non-positive input clears the cap.
fun save(ctx: Context, stake: MutableState<String>, count: MutableState<String>) {
    // Copying the current state keeps every field other than the two caps, such as the cool-off
    // end.
    val current = Limits.state.value
    // A comma becomes a dot before parsing, so "12,5" gives 12.5. "0", "-3" and "abc" all give
    // null, which clears the cap.
    val stakeCap = stake.value.replace(',', '.').toDoubleOrNull()?.takeIf { it > 0.0 }
    // An empty field gives null. A digit string too long for Int also fails toIntOrNull and clears
    // the cap.
    val betsCap = count.value.toIntOrNull()?.takeIf { it > 0 }
    Limits.save(ctx, current.copy(weeklyStake = stakeCap, weeklyBets = betsCap))
}

/**
 * Shows profit, ROI, turnover, win rate, bet count and average odds for the chosen period, then a
 * bar per sport.
 */
@Composable
fun StatsScreen(onBack: () -> Unit) {
    val repo = DiaryRepo.get(LocalContext.current)
    val bets by repo.bets.collectAsState(initial = emptyList())
    // Period in days; 0 means all time.
    var period by remember { mutableIntStateOf(30) }
    val sp = LocalSpacing.current
    val unit = repo.content.unit ?: ""
    // The Int period is multiplied by a Long, so the product cannot overflow: 30 gives now minus
    // 2,592,000,000 ms. Period 0 sets the bound to 0, which keeps every bet with a non-negative
    // placedAt.
    val from = if (period > 0) System.currentTimeMillis() - period * 86_400_000L else 0L
    // Filtering by placedAt happens before line(), so Stats only sees bets inside the period.
    val s = Stats.summary(bets.filter { it.placedAt >= from }.map { it.line() })

    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        ScreenHeader(title = stringResource(R.string.diary_stats), onBack = onBack) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Each chip is selected when its day count equals period; tapping one recomposes
                // the screen with the new bound.
                listOf(7 to R.string.diary_7d, 30 to R.string.diary_30d, 0 to R.string.diary_all_time).forEach { (days, lab) ->
                    FilterChip(selected = period == days, onClick = { period = days }, label = { Text(stringResource(lab)) })
                }
            }
        }
        Column(Modifier.padding(sp.page), verticalArrangement = Arrangement.spacedBy(sp.gap)) {
            Row(horizontalArrangement = Arrangement.spacedBy(sp.gap)) {
                StatTile(stringResource(R.string.diary_profit), signed(s.profit, unit), Modifier.weight(1f), profitColor(s.profit))
                // With no ROI the tile gets no colour argument.
                StatTile(stringResource(R.string.diary_roi), pct(s.roi), Modifier.weight(1f), s.roi?.let { profitColor(it) })
            }
            Row(horizontalArrangement = Arrangement.spacedBy(sp.gap)) {
                StatTile(stringResource(R.string.diary_turnover), money(s.turnover, unit), Modifier.weight(1f))
                // The win rate is a fraction, so 0.6 shows as "60%"; a missing rate shows an em
                // dash.
                StatTile(stringResource(R.string.diary_win_rate), s.winRate?.let { "%.0f%%".format(Locale.US, it * 100) } ?: "\u2014", Modifier.weight(1f))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(sp.gap)) {
                StatTile(stringResource(R.string.diary_bets), s.count.toString(), Modifier.weight(1f))
                // Two decimals, so 1.857 shows as "1.86".
                StatTile(stringResource(R.string.diary_avg_odds), s.avgOdds?.let { "%.2f".format(Locale.US, it) } ?: "\u2014", Modifier.weight(1f))
            }
            // The card is skipped for an empty map, which also keeps maxOf below from throwing on
            // no elements.
            if (s.bySport.isNotEmpty()) {
                CardBox {
                    SectionTitle(stringResource(R.string.diary_by_sport))
                    // Bars are scaled against the largest absolute profit.
                    val max = s.bySport.values.maxOf { abs(it.second) }.coerceAtLeast(0.01)
                    // Sorted by profit from the largest gain down to the largest loss. The floor
                    // of 0.01 on max keeps the division below defined when every profit is 0.
                    s.bySport.entries.sortedByDescending { it.value.second }.forEach { (key, v) ->
                        val def = repo.sport(key)
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            Icon(sportIcon(def?.icon), null, Modifier.size(22.dp), tint = MaterialTheme.colorScheme.primary)
                            Column(Modifier.weight(1f)) {
                                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                    // Falls back to the raw key when the sport has no title or a
                                    // blank one, and appends the pair's first value after a middle
                                    // dot.
                                    Text("${text(def?.title).ifBlank { key }} \u00b7 ${v.first}", style = MaterialTheme.typography.bodyLarge)
                                    Text(signed(v.second, unit), color = profitColor(v.second), style = MaterialTheme.typography.titleSmall)
                                }
                                Box(Modifier.fillMaxWidth().height(6.dp).background(MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(3.dp))) {
                                    // The width fraction is |profit| / max: a loss of 40 with max
                                    // 80 fills half the track, and the sport with the largest
                                    // absolute profit fills all of it.
                                    Box(Modifier.fillMaxWidth((abs(v.second) / max).toFloat()).fillMaxHeight().background(profitColor(v.second), RoundedCornerShape(3.dp)))
                                }
                            }
                        }
                    }
                }
            }
            Text(stringResource(R.string.diary_stats_note), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Shows "value / limit" when a limit exists, otherwise just the value, and draws a bar only when a
 * ratio is given.
 */
@Composable
fun Usage(label: String, value: String, limit: String?, ratio: Double?) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
            Text(if (limit != null) "$value / $limit" else value, style = MaterialTheme.typography.titleSmall)
        }
        // A ratio above 1.0, meaning the cap is exceeded, switches the bar to the status "bad"
        // colour. The empty drawStopIndicator lambda draws nothing at the end of the track.
        if (ratio != null) LinearProgressIndicator(
            progress = { ratio.toFloat() },
            modifier = Modifier.fillMaxWidth().height(8.dp),
            color = if (ratio > 1.0) LocalStatus.current.bad else MaterialTheme.colorScheme.primary,
            trackColor = MaterialTheme.colorScheme.outlineVariant,
            drawStopIndicator = {},
        )
    }
}
