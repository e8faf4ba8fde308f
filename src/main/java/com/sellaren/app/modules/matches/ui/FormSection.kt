/*
 * Renders the form section inside a column. It shows a localized title, then the home team's form
 * block, a divider, and the away team's form block, pairing each team name from the event with the
 * matching form list from the head-to-head data.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.sport.Event
import com.sellaren.app.sport.FormBlock
import com.sellaren.app.sport.H2H
import com.sellaren.app.ui.SectionTitle

@Composable
fun ColumnScope.FormSection(event: Event, h2h: H2H) {
            SectionTitle(stringResource(R.string.sport_form))
            // orEmpty turns a missing team name into an empty string, so the block is still drawn,
            // just without a name.
            FormBlock(event.home.name.orEmpty(), h2h.home_form)
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
            FormBlock(event.away.name.orEmpty(), h2h.away_form)
}
