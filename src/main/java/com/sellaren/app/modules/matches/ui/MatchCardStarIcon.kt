/*
 * Draws the icon inside a match card's star button. When Starred reports the event's id as
 * starred, it shows a filled star in the theme's secondary colour; otherwise it shows an outlined
 * star in onSurfaceVariant. The check runs on every composition, so the icon reflects Starred at
 * that moment.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.Event

/** Star icon of a match card: filled when the event is starred, outlined otherwise. */
internal class MatchCardStarIcon(
    private val e: Event,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Skips only when the masked change bits equal 2, meaning nothing changed, and the
        // composer allows skipping.
        if (Starred.isStarred(e.id)) {
            // The two branches use distinct group keys, so a change in starred state replaces the
            // icon group instead of updating it in place; the description reads the unstar text
            // while starred and the star text otherwise.
            Icon(
                Icons.Filled.Star,
                stringResource(R.string.matches_unstar),
                Modifier,
                MaterialTheme.colorScheme.secondary,
            )
        } else {
            Icon(
                Icons.Filled.StarOutline,
                stringResource(R.string.matches_star),
                Modifier,
                MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
