/*
 * Edits one diary bet through a form that keeps one remembered state per field. The LaunchedEffect
 * fills those fields from the repository when an existing id is given. On every recomposition,
 * oddsV, stakeV and canSave are derived from the raw text. They enable the save button and drive
 * the live profit preview. Save and delete each run in a coroutine and call onDone only after the
 * repository call returns.
 */
package com.sellaren.app.modules.diary.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sellaren.app.text
import com.sellaren.app.R
import com.sellaren.app.modules.diary.BetLine
import com.sellaren.app.modules.diary.DiaryRepo
import com.sellaren.app.modules.diary.Limits
import com.sellaren.app.modules.diary.Stats
import com.sellaren.app.modules.diary.db.Bet
import com.sellaren.app.ui.BottomAction
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.Field
import com.sellaren.app.ui.LocalSpacing
import com.sellaren.app.ui.RoundIcon
import com.sellaren.app.ui.ScreenHeader
import java.util.Locale
import kotlinx.coroutines.launch

/** Decimal parse that accepts both "." and ",". */
fun num(s: String): Double? = s.replace(',', '.').toDoubleOrNull()

/** Two decimals at most, without trailing zeros or a trailing dot. */
private fun fmt(d: Double): String = "%.2f".format(Locale.US, d).trimEnd('0').trimEnd('.')

/** Add (id 0) / edit / delete / mark-result a diary bet. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BetEditScreen(id: Long, onDone: () -> Unit) {
    val ctx = LocalContext.current
    val repo = DiaryRepo.get(ctx)
    val scope = rememberCoroutineScope()
    val s = LocalSpacing.current

    // Holds the loaded bet. It stays null in add mode, and also when repo.bet finds nothing, so
    // that case saves as a new bet. It decides whether delete is shown and what the save copies
    // from.
    var original by remember { mutableStateOf<Bet?>(null) }
    var title by remember { mutableStateOf("") }
    // Requires repo.sports to be non-empty, because first() throws on an empty list.
    var sport by remember { mutableStateOf(repo.sports.first().id) }
    // This default is only for a new bet; loading an existing bet overwrites it with the stored
    // market.
    var market by remember { mutableStateOf(repo.content.markets?.firstOrNull().text()) }
    var selection by remember { mutableStateOf("") }
    var odds by remember { mutableStateOf("") }
    var stake by remember { mutableStateOf("") }
    // Status is compared by string: "cashout" makes the return amount required and visible.
    var status by remember { mutableStateOf("open") }
    var ret by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }

    // Keyed on id, so the load reruns if id changes. Any id of zero or less skips loading. Numbers
    // are shown via fmt, so 2.0 appears as "2" and 1.5 as "1.5".
    LaunchedEffect(id) {
        if (id <= 0) return@LaunchedEffect
        repo.bet(id)?.let {
            original = it
            title = it.title
            sport = it.sport
            market = it.market
            selection = it.selection
            odds = fmt(it.odds)
            stake = fmt(it.stake)
            status = it.status
            ret = it.returnAmount?.let { r -> fmt(r) } ?: ""
            note = it.note ?: ""
        }
    }

    // Odds must parse and be above 1.0: "1,85" gives 1.85 and is accepted, while "1" gives null.
    // Stake must be strictly positive.
    val oddsV = num(odds)?.takeIf { it > 1.0 }
    val stakeV = num(stake)?.takeIf { it > 0.0 }
    // A return amount is only needed for a cashout. For other statuses, ret is ignored even if it
    // holds text that doesn't parse.
    val canSave = title.isNotBlank() && oddsV != null && stakeV != null &&
        (status != "cashout" || num(ret) != null)
    // 16.dp * 0.6f gives 9.6dp corners, shared by every text field here.
    val shape = RoundedCornerShape(16.dp * 0.6f)

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).imePadding(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The header title picks edit or add from id alone, even if no bet was found.
        ScreenHeader(
            title = stringResource(if (id > 0) R.string.diary_edit else R.string.diary_add),
            onBack = onDone,
            action = {
                if (original != null) {
                    // Only shown when original is non-null, which is what the !! inside the click
                    // relies on. onDone runs after the delete finishes.
                    RoundIcon(Icons.Filled.Delete, stringResource(R.string.delete),
                        onClick = { scope.launch { repo.delete(original!!); onDone() } })
                }
            },
        )
        Column(
            Modifier.padding(s.page),
            verticalArrangement = Arrangement.spacedBy(s.gap),
            horizontalAlignment = Alignment.Start,
        ) {
            CardBox {
                OutlinedTextField(value = title, onValueChange = { title = it }, label = { Text(stringResource(R.string.diary_title)) },
                    singleLine = true, modifier = Modifier.fillMaxWidth(), shape = shape)

                Field(stringResource(R.string.diary_sport)) {
                    // A chip's label falls back to the sport id when its title text is blank.
                    FlowRow(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)) {
                        repo.sports.forEach { sp ->
                            FilterChip(selected = sport == sp.id, onClick = { sport = sp.id },
                                label = { Text(sp.title.text().ifBlank { sp.id }) },
                                leadingIcon = { Icon(sportIcon(sp.icon), null, Modifier.size(18.dp)) })
                        }
                    }
                }
                Field(stringResource(R.string.diary_market)) {
                    // Markets are matched by display text. A stored market that isn't in the list
                    // keeps its value, but no chip shows as selected.
                    FlowRow(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)) {
                        (repo.content.markets ?: emptyList()).map { it.text() }.forEach { name ->
                            FilterChip(selected = market == name, onClick = { market = name },
                                label = { Text(name) })
                        }
                    }
                }
                OutlinedTextField(value = selection, onValueChange = { selection = it }, label = { Text(stringResource(R.string.diary_selection)) },
                    singleLine = true, modifier = Modifier.fillMaxWidth(), shape = shape)

                Row(horizontalArrangement = Arrangement.spacedBy(s.gap), verticalAlignment = Alignment.Top) {
                    // isError is only set for non-blank text that fails validation, so an empty
                    // field isn't flagged while the user types.
                    OutlinedTextField(value = odds, onValueChange = { odds = it }, label = { Text(stringResource(R.string.diary_odds)) },
                        singleLine = true, isError = odds.isNotBlank() && oddsV == null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.weight(1f), shape = shape)
                    OutlinedTextField(value = stake, onValueChange = { stake = it }, label = { Text(stringResource(R.string.diary_stake)) },
                        singleLine = true, isError = stake.isNotBlank() && stakeV == null,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.weight(1f), shape = shape)
                }
            }
            CardBox {
                Field(stringResource(R.string.diary_result)) {
                    FlowRow(horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)) {
                        // Picking a status chip only updates state; settlement fields are worked
                        // out at save time.
                        STATUSES.forEach { st ->
                            FilterChip(selected = status == st, onClick = { status = st },
                                label = { Text(statusLabel(st)) })
                        }
                    }
                }
                // When status leaves cashout, the field is hidden but ret keeps its text. Save
                // then drops it by writing null.
                if (status == "cashout") {
                    OutlinedTextField(value = ret, onValueChange = { ret = it }, label = { Text(stringResource(R.string.diary_return_amount)) },
                        singleLine = true, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        modifier = Modifier.fillMaxWidth(), shape = shape)
                }
                // Live preview: potential profit or realised P/L
                if (oddsV != null && stakeV != null) {
                    // num(ret) is null when ret is blank or doesn't parse, and Stats.profit
                    // receives that null as it is.
                    val line = BetLine(oddsV, stakeV, status, num(ret), sport, 0)
                    val pl = Stats.profit(line)
                    // A null profit shows the potential win, stake*(odds-1): stake 10 at odds 2.5
                    // shows 15. Otherwise the realised result is shown signed and tinted by
                    // profitColor.
                    val text = if (pl == null) stringResource(R.string.diary_potential, money(stakeV * (oddsV - 1), repo.content.unit ?: ""))
                        else stringResource(R.string.diary_result_value, signed(pl, repo.content.unit ?: ""))
                    Text(text, style = MaterialTheme.typography.titleSmall,
                        color = pl?.let { profitColor(it) } ?: MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Unlike the other text fields, the note is multi-line.
                OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text(stringResource(R.string.diary_note)) },
                    modifier = Modifier.fillMaxWidth(), shape = shape)
            }

            // Shown only for id exactly 0, not for other ids of zero or less. It is only a
            // warning: canSave ignores it, so saving stays possible.
            if (id == 0L && Limits.coolOff()) Warning(stringResource(R.string.diary_cool_active))

            // oddsV!! and stakeV!! hold because the button is enabled only when canSave is true. A
            // new bet starts from a placeholder Bet whose values are all overwritten by copy.
            // Fields not named in copy keep the values of original. settledAt is cleared for a new
            // bet or a changed status, and kept when the status is unchanged. The note is trimmed,
            // and a blank note becomes null.
            BottomAction(
                label = stringResource(R.string.save),
                icon = Icons.Filled.Check,
                enabled = canSave,
                onClick = {
                    val base = original ?: Bet(title = "", sport = sport, market = "", selection = "", odds = 2.0, stake = 1.0)
                    val changedSettlement = original == null || status != original!!.status
                    val toSave = base.copy(
                        title = title.trim(), sport = sport, market = market,
                        selection = selection.trim(), odds = oddsV!!, stake = stakeV!!,
                        status = status, returnAmount = if (status == "cashout") num(ret) else null,
                        settledAt = if (changedSettlement) null else base.settledAt,
                        note = note.trim().ifBlank { null },
                    )
                    scope.launch { repo.save(toSave); onDone() }
                },
            )
        }
    }
}
