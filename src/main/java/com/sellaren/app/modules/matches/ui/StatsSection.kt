/*
 * Draws one stats card from the title and body that statsBody returns, and nothing when it returns
 * null for this section.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.runtime.Composable
import com.sellaren.app.sport.Event
import com.sellaren.app.ui.CardBox
import com.sellaren.app.ui.SectionTitle

/** StatsSection for one card ("h2h" or "form"). */
@Composable
fun StatsSection(event: Event, section: String) {
    val (title, body) = statsBody(event, section) ?: return
    CardBox {
        SectionTitle(title)
        body()
    }
}
