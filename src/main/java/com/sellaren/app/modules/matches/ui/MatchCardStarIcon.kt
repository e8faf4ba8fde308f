/*
 * Draws the icon inside a match card's star button. When Starred reports the event's id as
 * starred, it shows a filled star in the theme's secondary colour; otherwise it shows an outlined
 * star in onSurfaceVariant. The check runs on every composition, so the icon reflects Starred at
 * that moment.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class)

package com.sellaren.app.modules.matches.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.res.stringResource

import com.sellaren.app.R
import com.sellaren.app.modules.matches.Starred
import com.sellaren.app.sport.Event

/** Star icon of a match card: filled when the event is starred, outlined otherwise. */
internal class MatchCardStarIcon(
    private val e: Event,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Skips only when the masked change bits equal 2, meaning nothing changed, and the
        // composer allows skipping.
        if (changed and 3 == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val content: @Composable () -> Unit = {
            if (Starred.isStarred(e.id)) {
                // The two branches use distinct group keys, so a change in starred state replaces the
                // icon group instead of updating it in place; the description reads the unstar text
                // while starred and the star text otherwise.
                composer.startReplaceGroup(1445887517)
                Icon(
                    Icons.Filled.Star,
                    stringResource(R.string.matches_unstar),
                    tint = composer.consume(LocalColorScheme).secondary,
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1445891722)
                Icon(
                    Icons.Filled.StarOutline,
                    stringResource(R.string.matches_star),
                    tint = composer.consume(LocalColorScheme).onSurfaceVariant,
                )
                composer.endReplaceGroup()
            }
        }
        (content as (Composer, Int) -> Unit)(composer, 1)
    }
}
