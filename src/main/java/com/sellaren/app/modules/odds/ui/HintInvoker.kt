/*
 * Re-runs Hint for the stored string resource id, passing the saved flags with their lowest bit
 * forced on, so 4 becomes 5.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer

class HintInvoker(
    private val resId: Int,
    private val changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, unused: Int) {
        Hint(resId, composer, AnchoredGroupPath.updateChangedFlags(changed or 1))
    }
}
