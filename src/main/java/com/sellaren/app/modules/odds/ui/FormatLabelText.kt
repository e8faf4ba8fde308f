/*
 * Shows the currently chosen format as the text-field label, reading from.value during composition
 * so that a format change re-runs it.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.sellaren.app.modules.odds.OddsMath

class FormatLabelText(
    private val from: MutableState<OddsMath.Format>,
) : Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changedFlags: Int) {
        if ((changedFlags and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The !! throws when FORMAT_LABEL has no entry for the selected format.
            val stringRes = FORMAT_LABEL[from.value]!!
            val content: @Composable () -> Unit = {
                Text(stringResource(stringRes))
            }
            (content as (Composer, Int) -> Unit)(composer, changedFlags or 1)
        }
    }
}
