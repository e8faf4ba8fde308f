/*
 * Draws the text label of one format chip, looking up the format's string resource in
 * FORMAT_LABEL.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import com.sellaren.app.modules.odds.OddsMath

class FormatChipLabel(
    private val format: OddsMath.Format,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skips only when the low two flag bits equal 2 and the composer allows skipping: flags 2
        // skip, while flags 3 or 0 redraw.
        if ((changedFlags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The !! throws if FORMAT_LABEL has no entry for this format.
            val stringRes = FORMAT_LABEL[format]!!
            val content: @Composable () -> Unit = {
                Text(stringResource(stringRes))
            }
            (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
        }
    }
}
