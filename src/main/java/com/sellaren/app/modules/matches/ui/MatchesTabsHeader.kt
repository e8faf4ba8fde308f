/*
 * Draws the header tabs in TABS order, each chip bound to the shared tab string. Tapping a chip
 * writes its key, and the chip whose key equals the current value shows as selected.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star

import com.sellaren.app.R
import com.sellaren.app.ui.HeaderChip

/** Header tabs: one chip per entry in [TABS]; the starred tab also shows a star icon. */
class MatchesTabsHeader(val tab: MutableState<String>) {
    @Composable
    operator fun invoke(scope: ColumnScope): Unit = scope.run {
        Row(Modifier, Arrangement.spacedBy(8.dp), Alignment.Top) { TABS.forEach { t ->
            val selected = tab.value == t
            // Any key other than live, upcoming or finished falls through to the starred label.
            val label = stringResource(when (t) { "live" -> R.string.matches_live; "upcoming" -> R.string.matches_upcoming; "finished" -> R.string.matches_results; else -> R.string.matches_starred })
            // The click writes t, so on the next recomposition this chip becomes the selected one.
            HeaderChip(selected, label, { tab.value = t }, if (t == "starred") Icons.Filled.Star else null)
        } }
    }
}
