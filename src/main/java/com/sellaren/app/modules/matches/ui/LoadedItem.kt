/*
 * A lazy list item that hands a page load state to Loaded.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.sellaren.app.sport.Event
import com.sellaren.app.sport.Page
import com.sellaren.app.ui.Load
import com.sellaren.app.ui.Spacing

import com.sellaren.app.ui.Loaded

internal class LoadedItem(private val state: Load<Page>, private val sp: Spacing, private val extra: MutableState<List<Event>>, private val tab: MutableState<String>) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // For a loaded page, an EmptyStateText is built and invoked at once each time the content
        // runs.
        Loaded(state) { page: Page -> EmptyStateText(sp, extra, tab)(page) }
    }
}
