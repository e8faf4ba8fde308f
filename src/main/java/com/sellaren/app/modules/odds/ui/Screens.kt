/*
 * Compose screens for an odds tools module: a hub that lists the available tools, and four tool
 * pages for bookmaker margin, parlay odds, odds-format conversion and probability. Each tool page
 * holds its text inputs in remembered state and recomputes its results from that text on every
 * recomposition, so nothing is stored but the raw strings. Unparseable or out-of-range input turns
 * a result into null, and null hides the result rows rather than showing an error, except in the
 * converter. ToolScreen, OddsField, OddsList and ResultRow are the shared building blocks, and
 * each tool page wraps its inputs and results in ToolScreen.
 */
package com.sellaren.app.modules.odds.ui

import android.content.Context
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Layers
import androidx.compose.material.icons.filled.Percent
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import com.sellaren.app.modules.odds.OddsMath
import com.sellaren.app.modules.odds.OddsModule
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.LocalSpacing
import com.sellaren.app.ui.ScreenHeader
import kotlin.math.abs

// ─── Tool definitions ─────────────────────────────────────────────

private val TOOLS = mapOf(
    "margin" to Tool("margin", Icons.Filled.Percent, R.string.odds_margin, R.string.odds_margin_hint),
    "parlay" to Tool("parlay", Icons.Filled.Layers, R.string.odds_parlay, R.string.odds_parlay_hint),
    "convert" to Tool("convert", Icons.Filled.SwapHoriz, R.string.odds_convert, R.string.odds_convert_hint),
    "prob" to Tool("prob", Icons.Filled.PieChart, R.string.odds_prob, R.string.odds_prob_hint),
)

/**
 * Map insertion order is kept, so this order sets both the order of the converter's chips and the
 * order of its result rows.
 */
internal val FORMAT_LABEL: Map<OddsMath.Format, Int> = mapOf(
    OddsMath.Format.DECIMAL to R.string.odds_f_decimal,
    OddsMath.Format.FRACTIONAL to R.string.odds_f_fractional,
    OddsMath.Format.AMERICAN to R.string.odds_f_american,
    OddsMath.Format.HK to R.string.odds_f_hk,
    OddsMath.Format.MALAY to R.string.odds_f_malay,
    OddsMath.Format.INDO to R.string.odds_f_indo,
)

/** Parses decimal odds above 1, decimal comma OK. */
fun odds(s: String): Double? = s.replace(',', '.').toDoubleOrNull()?.takeIf { it > 1 }

// ─── Hub ──────────────────────────────────────────────────────────

/** Tools hub — the module entry screen. */
@Composable
fun OddsHome(onOpen: (String) -> Unit) {
    val ctx = LocalContext.current
    val s = LocalSpacing.current
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ScreenHeader(title = OddsModule.title(), subtitle = stringResource(R.string.odds_subtitle))

        Column(
            Modifier.padding(s.page),
            verticalArrangement = Arrangement.spacedBy(s.gap),
            horizontalAlignment = Alignment.Start,
        ) {
            // Only ids returned by OddsModule.tools that have an entry in TOOLS become cards, in
            // the order returned; unknown ids are dropped silently.
            val visible = OddsModule.tools(ctx).mapNotNull { TOOLS[it] }
            visible.forEach { t ->
                CardBox(onClick = { onOpen(t.id) }) {
                    ListItem(
                        headlineContent = { Text(stringResource(t.title)) },
                        supportingContent = {
                            Text(
                                stringResource(t.hint),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        },
                        leadingContent = { Icon(t.icon, contentDescription = null) },
                        trailingContent = {
                            Icon(
                                Icons.Filled.ChevronRight,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        },
                        colors = ListItemDefaults.colors(containerColor = Color.Transparent),
                    )
                }
            }
            // The disclaimer always follows the last tool card, even when no tool is visible.
            Text(
                text = stringResource(R.string.odds_disclaimer),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// ─── Shared parts ─────────────────────────────────────────────────

/** Scrollable tool page: header with back action, then the padded content column. */
@Composable
fun ToolScreen(title: Int, hint: Int, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    val s = LocalSpacing.current
    // imePadding keeps the padded column clear of the on-screen keyboard, so the lower fields can
    // still be scrolled into view while typing.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .imePadding(),
    ) {
        ScreenHeader(title = stringResource(title), subtitle = stringResource(hint), onBack = onBack)

        Column(
            Modifier.padding(s.page),
            verticalArrangement = Arrangement.spacedBy(s.gap),
        ) {
            content()
        }
    }
}

@Composable
fun Hint(text: Int) {
    Text(
        stringResource(text),
        Modifier.padding(horizontal = 4.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
fun OddsField(value: String, label: String, modifier: Modifier, onChange: (String) -> Unit) {
    // The text is passed through unfiltered; parsing and validation are left to each screen, and
    // the decimal keyboard is only a hint to the input method.
    OutlinedTextField(
        value = value,
        onValueChange = remember(onChange) { { v: String -> onChange(v) } },
        modifier = modifier,
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        singleLine = true,
        shape = RoundedCornerShape((16 * 0.6f).dp),
    )
}

/** Editable odds rows; rows can be removed down to [minRows] and added up to [maxRows]. */
@Composable
fun OddsList(rows: MutableList<String>, minRows: Int, maxRows: Int, label: @Composable (Int) -> String) {
    // Each row edits its own index in the shared list, so the owning screen sees the change and
    // recomputes its result.
    rows.forEachIndexed { i, v ->
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            OddsField(v, label(i), Modifier.weight(1f)) { rows[i] = it }
            // The close button is hidden once the list is at minRows, which is what keeps rows
            // from going below the minimum.
            if (rows.size > minRows) {
                IconButton(onClick = { rows.removeAt(i) }) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
    }
    if (rows.size < maxRows) {
        // A new row starts empty, and an empty row fails parsing, so results stay hidden until it
        // is filled in.
        TextButton(onClick = { rows.add("") }) {
            Icon(Icons.Filled.Add, contentDescription = null)
        }
    }
}

@Composable
fun ResultRow(label: String, value: String, highlight: Boolean = false) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
        )
        // Highlight only changes the value's colour and uses a larger type style; the label keeps
        // the same look.
        Text(
            value,
            color = if (highlight) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = if (highlight) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.titleMedium,
        )
    }
}

// ─── Tool screens ─────────────────────────────────────────────────

/** Margin & fair odds (decimal). */
@Composable
fun MarginScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val ex = OddsModule.content(ctx).examples
    val exampleOdds = ex?.get("margin") ?: emptyList()
    // The list is remembered without a key, so the example odds are read only at first
    // composition; without examples the defaults 1.85, 3.6 and 4.2 are used.
    val rows = remember {
        mutableStateListOf(*exampleOdds.ifEmpty { listOf(1.85, 3.6, 4.2) }.map { OddsMath.fmt(it, 2) }.toTypedArray())
    }

    // All rows or none: if any row fails odds(), for example "" or "0.9", the list becomes empty
    // and no market is shown.
    val values = rows.mapNotNull { odds(it) }.takeIf { it.size == rows.size } ?: emptyList()
    // At least two prices are needed for a margin.
    val market = if (values.size >= 2 && values.none { it <= 1.0 }) {
        val implied = values.map { 1 / it }
        val total = implied.sum()
        // Worked example with 1.85, 3.6 and 4.2: implied 0.5405 + 0.2778 + 0.2381 = 1.0564, so the
        // margin is 0.0564 (5.64%). Each implied value is divided by that total, giving fair
        // probabilities 0.5117, 0.2629 and 0.2254 that sum to 1 and fair odds of about 1.954,
        // 3.803 and 4.437.
        val fair = implied.map { it / total }
        OddsMath.Market(total - 1, fair, fair.map { 1 / it })
    } else null

    ToolScreen(R.string.odds_margin, R.string.odds_margin_hint, onBack) {
        // Receives the market, or null, together with the same rows list that the fields edit.
        MarginScreenContent(market, rows)(this)
    }
}

/** The margin page's first form, kept beside [MarginScreenContent]: outcomes, margin, overround. */
@Composable
private fun ColumnScope.MarginForm(ctx: Context, rows: MutableList<String>, market: OddsMath.Market?) {
    // Outcome labels are numbered from 1 although row indexes start at 0.
    OddsList(rows, minRows = 2, maxRows = 12, label = { i -> ctx.getString(R.string.odds_outcome, i + 1) })
    if (market != null) {
        ResultRow(stringResource(R.string.odds_margin_hold), "${OddsMath.fmt(market.margin * 100, 2)}%", true)
        // The overround is the total implied probability, for example 1.0564 for the default
        // prices.
        ResultRow(stringResource(R.string.odds_overround), OddsMath.fmt(market.margin + 1, 4))
    }
}

/** Parlay / acca. */
@Composable
fun ParlayScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    val ex = OddsModule.content(ctx).examples
    val exampleOdds = ex?.get("parlay") ?: emptyList()
    // Remembered without a key like the margin rows; the defaults are 1.72, 2.05 and 1.9.
    val legs = remember {
        mutableStateListOf(*exampleOdds.ifEmpty { listOf(1.72, 2.05, 1.9) }.map { OddsMath.fmt(it, 2) }.toTypedArray())
    }
    val stake = remember { mutableStateOf("10") }

    // As on the margin page, one invalid leg hides every result.
    val values = legs.mapNotNull { odds(it) }.takeIf { it.size == legs.size } ?: emptyList()
    val parlay = if (values.isNotEmpty() && values.none { it <= 1.0 }) {
        // Worked example: 1.72 × 2.05 × 1.9 = 6.6994, whose inverse 0.1493 is the chance that
        // every leg wins when the legs are treated as independent.
        val combined = values.fold(1.0) { acc, o -> acc * o }
        OddsMath.Parlay(combined, 1 / combined)
    } else null

    ToolScreen(R.string.odds_parlay, R.string.odds_parlay_hint, onBack) {
        // The stake state is passed as a whole so the form can both read and write it.
        ParlayScreenContent(parlay, legs, stake)
    }
}

/** The parlay page's first form, kept beside [ParlayScreenContent]: legs, stake, odds, payout. */
@Composable
private fun ColumnScope.ParlayForm(
    ctx: Context,
    legs: MutableList<String>,
    stakeState: MutableState<String>,
    parlay: OddsMath.Parlay?,
) {
    var stake by stakeState
    // One leg is the minimum, and the combined odds then equal that leg's price.
    OddsList(legs, minRows = 1, maxRows = 20, label = { i -> ctx.getString(R.string.odds_leg, i + 1) })
    OddsField(
        stake,
        stringResource(R.string.parlay_stake),
        Modifier.fillMaxWidth(),
    ) { s -> stake = s }
    if (parlay != null) {
        ResultRow(stringResource(R.string.odds_combined), OddsMath.fmt(parlay.odds, 2), true)
        ResultRow(stringResource(R.string.odds_parlay_implied), "${OddsMath.fmt(parlay.prob * 100, 2)}%")
        // The stake accepts a decimal comma; text that does not parse counts as 0, so the payout
        // reads 0.00 rather than disappearing. With stake 10 and the default legs, the payout is
        // 66.99.
        ResultRow(
            stringResource(R.string.odds_payout),
            OddsMath.fmt((stake.replace(',', '.').toDoubleOrNull() ?: 0.0) * parlay.odds, 2),
        )
    }
}

/** Odds format converter. */
@Composable
fun ConvertScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // The configured format name is matched to an enum name ignoring case; an unknown or missing
    // name falls back to decimal.
    val defaultFormat = OddsMath.Format.values().firstOrNull { it.name.equals(OddsModule.content(ctx).format, true) }
        ?: OddsMath.Format.DECIMAL
    val format = remember { mutableStateOf(defaultFormat) }
    // The starting text is 2.5 rendered in the default format, so the screen opens on a valid
    // value. Neither state is keyed, so a later change to defaultFormat does not reset them.
    val raw = remember { mutableStateOf(OddsMath.format(2.5, defaultFormat)) }

    // Every branch turns the text into decimal odds or null; return@run null leaves the whole
    // block early when a number does not parse.
    val dec = run {
        val v = raw.value.trim().replace(',', '.')
        when (format.value) {
            // A leading plus sign is tolerated, and only values above 1 are valid, so "+2.5" gives
            // 2.5.
            OddsMath.Format.DECIMAL -> v.removePrefix("+").toDoubleOrNull()?.takeIf { it > 1 }
            OddsMath.Format.FRACTIONAL -> {
                // "5/2" gives 5 / 2 + 1 = 3.5, and a bare "3" counts as 3/1, giving 4.0. Parts
                // after a second slash are ignored, and a zero or negative part gives null.
                val p = v.split('/'); val n = p.getOrNull(0)?.toDoubleOrNull() ?: return@run null
                val d = if (p.size > 1) (p[1].toDoubleOrNull() ?: return@run null) else 1.0
                if (n > 0 && d > 0) n / d + 1 else null
            }
            OddsMath.Format.AMERICAN -> {
                val x = v.removePrefix("+").toDoubleOrNull() ?: return@run null
                // +150 gives 2.5 and -200 gives 100 / 200 + 1 = 1.5; values strictly between -100
                // and 100 have no meaning here and give null.
                when { x >= 100 -> x / 100 + 1; x <= -100 -> 100 / abs(x) + 1; else -> null }
            }
            // Any positive HK value is the profit per unit, so 0.5 gives 1.5.
            OddsMath.Format.HK -> v.removePrefix("+").toDoubleOrNull()?.takeIf { it > 0 }?.let { 1 + it }
            OddsMath.Format.MALAY -> { val x = v.removePrefix("+").toDoubleOrNull() ?: return@run null
                // Positive Malay values up to 1 add directly, so 0.5 gives 1.5; negative values
                // down to -1 invert, so -0.5 gives 3.0. Zero and anything beyond ±1 give null.
                when { x > 0 && x <= 1 -> 1 + x; x < 0 && x >= -1 -> 1 / abs(x) + 1; else -> null } }
            OddsMath.Format.INDO -> { val x = v.removePrefix("+").toDoubleOrNull() ?: return@run null
                // Indonesian values use the same rule with a threshold of ±1: 1.5 gives 2.5 and -2
                // gives 1.5, while values between -1 and 1 give null.
                when { x >= 1 -> 1 + x; x <= -1 -> 1 / abs(x) + 1; else -> null } }
        }
    }

    ToolScreen(R.string.odds_convert, R.string.odds_convert_hint, onBack) {
        ConvertScreenContent(dec, format, raw)(this, currentComposer, 0)
    }
}

/** The converter's first form, kept beside [ConvertScreenContent]: all formats, the chosen one lit. */
@Composable
private fun ColumnScope.ConvertForm(
    formatState: MutableState<OddsMath.Format>,
    rawState: MutableState<String>,
    dec: Double?,
) {
    var format by formatState
    var raw by rawState
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Choosing a chip changes only the format, not the text, so the same text is read again
        // under the new rules; for example "2.5" becomes invalid under American.
        FORMAT_LABEL.forEach { (f, label) ->
            FilterChip(selected = format == f, onClick = { format = f }, label = { Text(stringResource(label)) })
        }
    }
    OddsField(
        raw,
        if (format == OddsMath.Format.FRACTIONAL) stringResource(R.string.odds_hint_fraction)
        else stringResource(R.string.odds_hint_value),
        Modifier.fillMaxWidth(),
    ) { v -> raw = v }
    Hint(R.string.odds_hint_convert)
    // Here invalid input shows an error line rather than hiding the results silently.
    if (dec == null) {
        Text(
            stringResource(R.string.odds_invalid),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error,
        )
    } else {
        // The decimal value is rendered in every format, the chosen one included, so the
        // highlighted row shows the input re-rendered.
        FORMAT_LABEL.forEach { (f, label) ->
            val highlight = f == format
            ResultRow(stringResource(label), OddsMath.format(dec, f), highlight)
        }
    }
}

/** Probability (%) → decimal odds, and decimal odds → implied probability. */
@Composable
fun ProbScreen(onBack: () -> Unit) {
    // Both inputs are plain strings remembered separately, and each one drives only its own half
    // of the page.
    var probState by remember { mutableStateOf("40") }
    var oddsState by remember { mutableStateOf("2.50") }

    ToolScreen(R.string.odds_prob, R.string.odds_prob_hint, onBack) {
        // Only values from 0 to 100 are accepted, and there is no comma handling. 0 passes this
        // check but, like 100, yields no odds on the next line.
        val prob = probState.toDoubleOrNull()?.takeIf { it in 0.0..100.0 }?.let { it / 100 }
        // Worked example: "40" gives 0.4, whose inverse is decimal odds of 2.5.
        val fromProb = prob?.let { if (it > 0 && it < 1) 1 / it else null }
        // Only prices above 1 are accepted, and a decimal comma does not parse; "2.50" gives 1 /
        // 2.5 × 100 = 40%.
        val fromOdds = oddsState.toDoubleOrNull()?.takeIf { it > 1 }?.let { 1 / it * 100 }

        Text(stringResource(R.string.odds_your_chance), style = MaterialTheme.typography.titleSmall)
        OddsField(
            probState,
            stringResource(R.string.odds_chance_question),
            Modifier.fillMaxWidth(),
        ) { probState = it }
        // The same decimal value is passed to OddsMath.format three times, once for each of the
        // three formats shown.
        if (fromProb != null) {
            ResultRow(
                stringResource(R.string.odds_impl_decimal),
                OddsMath.format(fromProb, OddsMath.Format.DECIMAL),
                true,
            )
            ResultRow(
                stringResource(R.string.odds_impl_fractional),
                OddsMath.format(fromProb, OddsMath.Format.FRACTIONAL),
            )
            ResultRow(
                stringResource(R.string.odds_impl_american),
                OddsMath.format(fromProb, OddsMath.Format.AMERICAN),
            )
        }
        Hint(R.string.odds_hint_prob_in)

        Text(stringResource(R.string.odds_from_price), style = MaterialTheme.typography.titleSmall)
        OddsField(
            oddsState,
            stringResource(R.string.odds_price_question),
            Modifier.fillMaxWidth(),
        ) { oddsState = it }
        // When the price is invalid, only the result row is hidden; the explanatory hint below
        // stays on screen.
        if (fromOdds != null) {
            ResultRow(stringResource(R.string.odds_implied), "${OddsMath.fmt(fromOdds, 2)}%", true)
        }
        Hint(R.string.odds_hint_prob_out)
    }
}
