/*
 * Draws the update banner as one row: an update icon, a text column with the available-version
 * title and optional notes, a download button and a close button. The download button opens
 * release.url through openExternal, and the close button calls Updates.dismiss(). The icon and all
 * text use the onSecondaryContainer colour.
 */
package com.sellaren.app.modules.site

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.sellaren.app.Content
import com.sellaren.app.R

/**
 * Баннер доступного обновления.
 */
@Composable
internal fun UpdateBarContent(ctx: android.content.Context, release: Release) {
    // Start padding is 16dp and the other sides are 4dp, so the trailing buttons sit close to the
    // row's end.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Filled.SystemUpdate,
            null,
            tint = MaterialTheme.colorScheme.onSecondaryContainer,
        )
        Spacer(Modifier.width(12.dp))
        // Weight 1f gives the text column all the width left after the icon, spacer and buttons,
        // which keeps the buttons at the row's end.
        Column(Modifier.weight(1f)) {
            // A null versionName is passed into the formatted title as an empty string.
            Text(
                stringResource(R.string.site_update_available, release.versionName ?: ""),
                color = MaterialTheme.colorScheme.onSecondaryContainer,
                style = MaterialTheme.typography.titleSmall,
            )
            // Notes pass through Content.text first; a blank result hides the second line
            // entirely.
            val notes = Content.text(release.notes).takeIf { it.isNotBlank() }
            if (notes != null) {
                // Long notes are cut to two lines and end with an ellipsis.
                Text(
                    notes,
                    color = MaterialTheme.colorScheme.onSecondaryContainer,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        TextButton(
            onClick = { openExternal(ctx, Uri.parse(release.url)) },
        ) { UpdateDownloadText() }
        IconButton(onClick = { Updates.dismiss() }) { CloseIcon() }
    }
}
