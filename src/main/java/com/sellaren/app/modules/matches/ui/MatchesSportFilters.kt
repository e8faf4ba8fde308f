/*
 * Renders a horizontally scrolling row of filter chips that write the shared sport selection. An
 * "All Sports" chip sets it to null, and each listed id whose name is known gets a chip that sets
 * it to that id. Chip labels come from the loaded Sports data, so until it is present only the
 * "All Sports" chip shows.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.sellaren.app.sport.Sports
import com.sellaren.app.ui.Load
import com.sellaren.app.ui.Spacing

class MatchesSportFilters(val sportNames: Load<*>, val spacing: Spacing, val sportSel: MutableState<Int?>, val sportIds: List<Int>) {
    @Composable
    operator fun invoke(scope: LazyItemScope): Unit = scope.run {
        // A null result gives an empty map. If two items share an id, associate keeps the name of
        // the last one.
        val names = sportNames.data as Sports? 
        val namesById = names?.items.orEmpty().associate { (it.id to it.name) }
        // Chips keep the order of sportIds, not of the loaded items: for ids [3, 7] with only 7
        // named, the row is "All Sports" followed by 7's name.
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(start = spacing.page, top = spacing.gap, end = spacing.page), Arrangement.spacedBy(8.dp), Alignment.Top) {
            // Null means no sport filter, so this chip is selected exactly when no sport chip is.
            FilterChip(selected = sportSel.value == null, onClick = { sportSel.value = null }, label = { Text("All Sports") })
            // Only sports with a known name get a chip
            sportIds.filter { namesById.containsKey(it) }.forEach { id -> FilterChip(selected = sportSel.value == id, onClick = { sportSel.value = id }, label = { Text(namesById[id].orEmpty()) }) }
        }
    }
}
