/*
 * Draws the icon inside a match card's star button. When Starred reports the event's id as
 * starred, it shows a filled star in the theme's secondary colour; otherwise it shows an outlined
 * star in onSurfaceVariant. The check runs on every composition, so the icon reflects Starred at
 * that moment.
 */
package com.sellaren.app.modules.matches.ui

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposerImpl

import coil.ImageLoaders
import coil.util.DrawableUtils
import coil.util._Bitmaps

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
        if (Starred.isStarred(e.id)) {
            // The two branches use distinct group keys, so a change in starred state replaces the
            // icon group instead of updating it in place; the description reads the unstar text
            // while starred and the star text otherwise.
            composer.startReplaceGroup(1445887517)
            IconKt.Icon_ww6aTOc(
                ImageLoaders.getStar(),
                _Bitmaps.stringResource(R.string.matches_unstar, composer),
                null,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).secondary,
                composer,
                0,
                4,
            )
            composer.end(false)
        } else {
            composer.startReplaceGroup(1445891722)
            IconKt.Icon_ww6aTOc(
                DrawableUtils.getStarOutline(),
                _Bitmaps.stringResource(R.string.matches_star, composer),
                null,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                composer,
                0,
                4,
            )
            composer.end(false)
        }
    }
}
