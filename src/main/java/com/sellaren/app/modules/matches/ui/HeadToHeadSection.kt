/*
 * Renders the head-to-head section inside a column: a localized title followed by the HeadToHead
 * composable, which is given the H2H data and both team names from the event.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.H2H
import com.sellaren.app.sport.HeadToHead
import com.sellaren.app.ui.SectionTitle

@Composable
fun ColumnScope.HeadToHeadSection(h2h: H2H, event: Event) {
                    SectionTitle(stringResource(R.string.sport_h2h))
                    // Team names are passed home first, then away, and a null name becomes an
                    // empty string rather than being skipped.
                    HeadToHead(
                        h2h,
                        event.home.name.orEmpty(),
                        event.away.name.orEmpty()
                    )
}
