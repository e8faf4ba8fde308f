/*
 * Renders a horizontally scrolling row of chips that all read and write one shared game selection.
 * A null selection means no game filter and highlights the first chip. A tap stores the chip's
 * value in the MutableState, which recomposes everything reading it.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellaren.app.ui.Spacing

/** Horizontally-scrollable game filter chips: "All" plus one chip per game. */
internal class FilterChipsItem(
    private val sp: Spacing,
    private val game: MutableState<String?>,
    private val games: List<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Row(
            Modifier
                .horizontalScroll(rememberScrollState())
                .padding(start = sp.page, top = sp.gap, end = sp.page),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // This chip is selected only while the state holds null, and its click lambda is
            // remembered per state object, so it is reused across recompositions.
            FilterChip(
                selected = game.value == null,
                onClick = remember(game) { { game.value = null } },
                label = { Text("All games") },
            )
            // Chips follow the list order, and selection is string equality, so two equal entries
            // would both appear selected.
            for (g in games) {
                val isSelected = game.value == g
                FilterChip(
                    selected = isSelected,
                    onClick = remember(game, g) { { game.value = g } },
                    label = { Text(g) }
                )
            }
        }
    }
}
