/*
 * A lazy list item that wraps one MatchCard in a padded Box, decides from the module content
 * whether odds appear, and passes taps on to onOpen with this event.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.sellaren.app.modules.matches.MatchesContent
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.Spacing

internal class MatchCardItem(private val sp: Spacing, private val event: Event, private val content: MatchesContent, private val onOpen: (Event) -> Unit) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Both true and null show odds, and only an explicit false hides them.
        val showOdds = content.show_odds != false   // absent → show
        Box(
            Modifier.padding(horizontal = sp.page, vertical = sp.gap / 2),
            contentAlignment = Alignment.TopStart,
        ) {
            MatchCard(
                event, showOdds,
                remember(onOpen, event) { { onOpen(event) } },
            )
        }
    }
}
