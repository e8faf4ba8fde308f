/*
 * Draws one row that presents a tool: a tinted square holding the tool's icon, the tool's title
 * and hint stacked in a column, and a trailing arrow. All of the row's content comes from tool's
 * icon and its title and hint string resources. The row itself sets no click handling, so any tap
 * behaviour must come from whatever wraps it.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
internal fun ColumnScope.ToolRowContent(
    tool: Tool,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // A 48 dp square filled with the primary colour at 12% alpha; the corner radius works out
        // to 16 × 0.75 = 12 dp.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                    RoundedCornerShape(16.dp * 0.75f),
                ),
            contentAlignment = Alignment.Center,
        ) {
            // With a null content description, accessibility services skip this icon, and the
            // title text carries the meaning.
            Icon(
                imageVector = tool.icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        // weight(1f) gives the text column all the width left after the icon box, the two 14 dp
        // gaps and the arrow, which keeps the arrow at the far end.
        Column(
            modifier = Modifier.weight(1f),
        ) {
            Text(stringResource(tool.title), style = MaterialTheme.typography.titleLarge)
            Text(
                text = stringResource(tool.hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        Icon(
            imageVector = Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
