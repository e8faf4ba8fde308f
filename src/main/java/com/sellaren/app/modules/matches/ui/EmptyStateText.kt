/*
 * Shows a placeholder message only when a loaded page and the extra events in shared state hold no
 * events together, and draws nothing otherwise.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.Page
import com.sellaren.app.ui.Spacing

internal class EmptyStateText(private val sp: Spacing, private val extra: MutableState<List<Event>>, private val tab: MutableState<String>) {
    @Composable
    operator fun invoke(page: Page) {
        // The two lists are joined, so an empty page that has extra events shows no placeholder.
        if ((page.items + extra.value).isEmpty()) {
            Text(
                stringResource(if (tab.value == "starred") R.string.matches_starred_empty else R.string.nothing_yet),
                Modifier.padding(sp.page),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
