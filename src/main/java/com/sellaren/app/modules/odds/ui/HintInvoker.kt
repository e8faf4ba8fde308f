@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Re-runs Hint for the stored string resource id, passing the saved flags with their lowest bit
 * forced on, so 4 becomes 5.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class HintInvoker(
    private val resId: Int,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, unused: Int) {
        val content: @Composable () -> Unit = { Hint(resId) }
        (content as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
    }
}
