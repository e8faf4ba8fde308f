/*
 * Lays out a venue card's body as a single row, with a place icon tinted in the theme's primary
 * colour beside a column of up to two text lines. The first line is the place string passed in,
 * and the second is the venue's stage, drawn smaller and in a muted colour. Each line appears only
 * when its text is not blank, so the column can end up empty and leave just the icon.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

import com.sellaren.app.sport.Venue

@Composable
fun ColumnScope.VenueCardContent(place: String, venue: Venue) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    Icons.Filled.Place,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
                Column {
                    if (place.isNotBlank()) Text(place, style = MaterialTheme.typography.bodyLarge)
                    // stage may be null or blank, and takeIf maps a blank value to null, so a
                    // stage of " " draws nothing, just like a missing one.
                    venue.stage?.takeIf(String::isNotBlank)?.let {
                        Text(
                            it,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
}
