/*
 * Provides shared formatting helpers and small Compose pieces for the diary screens. The number
 * formatters turn amounts and ratios into display strings. The composables label and colour bet
 * statuses using string resources and the LocalStatus palette. STATUSES lists the five status
 * codes that statusLabel recognises, and unknown codes fall back to the open label. The 0.004 and
 * 0.0004 thresholds stop near-zero values from showing a plus sign or a profit colour.
 */
package com.sellaren.app.modules.diary.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.SportsTennis
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sellaren.app.R
import com.sellaren.app.ui.LocalStatus

val STATUSES = listOf("open", "won", "lost", "void", "cashout")

/** Sport icon by its content name; a missing or unknown name gets the generic cup. */
fun sportIcon(name: String?): ImageVector = when (name) {
    "soccer" -> Icons.Filled.SportsSoccer
    "basketball" -> Icons.Filled.SportsBasketball
    "tennis" -> Icons.Filled.SportsTennis
    else -> Icons.Filled.EmojiEvents
}

/** Thousands separators: 12 480.50 */
fun money(v: Double, unit: String): String {
    // Formats with US grouping commas and two decimals, then swaps the commas for spaces, so
    // -1234.5 becomes "-1,234.50" and then "-1 234.50"; a blank unit adds no trailing space.
    val s = String.format(java.util.Locale.US, "%,.2f", v).replace(',', ' ')
    return if (unit.isNotBlank()) "$s $unit" else s
}

/**
 * Shows a ratio as a percentage with one decimal, so 0.125 gives "+12.5%" and null gives a dash.
 */
fun pct(v: Double?): String {
    if (v == null) return "—"
    val s = String.format(java.util.Locale.US, "%.1f", v * 100)
    // Up to 0.0004 no plus sign is added, so 0.0003 shows "0.0%"; negative values keep the minus
    // that format already writes.
    return (if (v > 0.0004) "+" else "") + s + "%"
}

/** Profit accent colour from the status tokens. */
@Composable
fun profitColor(v: Double): Color = when {
    // Values within plus or minus 0.004 get the neutral colour, so 0.003 is not shown as a profit.
    v > 0.004  -> LocalStatus.current.ok
    v < -0.004 -> LocalStatus.current.bad
    else       -> MaterialTheme.colorScheme.onSurfaceVariant
}

/**
 * The plus sign appears only above 0.004, while negatives keep the minus from money, so -5.0 with
 * unit "u" gives "-5.00 u".
 */
fun signed(v: Double, unit: String): String =
    (if (v > 0.004) "+" else "") + money(v, unit)

/**
 * Any code other than won, lost, void or cashout, unknown ones included, shows the open label.
 */
@Composable
fun statusLabel(s: String): String = stringResource(
    when (s) {
        "won" -> R.string.diary_won
        "lost" -> R.string.diary_lost
        "void" -> R.string.diary_void
        "cashout" -> R.string.diary_cashout
        else -> R.string.diary_open
    }
)

/**
 * modifier has no default and comes before the background and padding, so callers size and place
 * the tile; a null color falls back to onSurface.
 */
@Composable
fun StatTile(label: String, value: String, modifier: Modifier, color: Color? = null) {
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier.background(MaterialTheme.colorScheme.surface, shape).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            label.uppercase(), style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1
        )
        Text(
            value, style = MaterialTheme.typography.titleLarge,
            color = color ?: MaterialTheme.colorScheme.onSurface, maxLines = 1
        )
    }
}

@Composable
fun StatusPill(s: String) {
    val st = LocalStatus.current
    // Only won, lost and open get status colours, while void, cashout and unknown codes use
    // onSurfaceVariant text on the background colour.
    val (c, bg) = when (s) {
        "won"  -> st.ok to st.okBg
        "lost" -> st.bad to st.badBg
        "open" -> st.soon to st.soonBg
        else   -> MaterialTheme.colorScheme.onSurfaceVariant to MaterialTheme.colorScheme.background
    }
    // The corner radius is half of 16dp, which is 8dp.
    Box(
        Modifier.background(bg, RoundedCornerShape(16.dp * 0.5f))
            .padding(horizontal = 10.dp, vertical = 4.dp)
    ) {
        Text(statusLabel(s), style = MaterialTheme.typography.labelMedium, color = c)
    }
}

@Composable
fun Warning(text: String) {
    val st = LocalStatus.current
    // A full-width banner in the soon colours, with a corner radius of 16dp times 0.6, which is
    // 9.6dp; the text has no line limit.
    Row(
        Modifier.fillMaxWidth().background(st.soonBg, RoundedCornerShape(16.dp * 0.6f)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text, style = MaterialTheme.typography.bodyMedium, color = st.soon)
    }
}
