@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Re-runs either ToolScreen or OddsList from stored arguments. The public constructor that is used
 * fixes kind, and invoke branches on it, forwarding first, second, content and the saved flags
 * with the lowest bit set.
 */
package com.sellaren.app.modules.odds.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * The primary constructor is private, so kind 0 always comes with a non-null action and kind 1
 * with a non-null list, which keeps the !! and the casts in invoke from failing.
 */
class ToolOrOddsListInvoker private constructor(
    private val kind: Int,
    private val first: Int,
    private val second: Int,
    private val changed: Int,
    private val action: (() -> Unit)?,
    private val list: List<String>?,
    private val content: Any,
) : Function2<Composer, Int, Unit> {

    constructor(first: Int, second: Int, action: () -> Unit, content: @Composable ColumnScope.() -> Unit, changed: Int)
        : this(0, first, second, changed, action, null, content)

    constructor(list: MutableList<String>, first: Int, second: Int, content: @Composable (Int) -> String, changed: Int)
        : this(1, first, second, changed, null, list, content)

    override fun invoke(composer: Composer, unused: Int) {
        val updated = updateChangedFlags(changed or 1)
        val screen: @Composable () -> Unit = {
            if (kind == 0) {
                ToolScreen(first, second, action!!, content as @Composable ColumnScope.() -> Unit)
            } else {
                OddsList(list as MutableList<String>, first, second, content as @Composable (Int) -> String)
            }
        }
        (screen as (Composer, Int) -> Unit)(composer, updated)
    }
}
