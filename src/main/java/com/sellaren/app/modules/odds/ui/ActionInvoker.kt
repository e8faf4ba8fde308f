/*
 * Runs one of four click actions chosen by kind, using index as a list position, a day count or a
 * new int value, and target as the object the action works on.
 */
package com.sellaren.app.modules.odds.ui

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.sellaren.app.modules.diary.Limits

class ActionInvoker(
    private val index: Int,
    private val kind: Int,
    private val target: Any,
) : () -> Unit {

    constructor(index: Int, state: MutableState<*>, kind: Int) : this(index, kind, state)

    override fun invoke() {
        when (kind) {
            0 -> (target as MutableList<*>).removeAt(index)
            1 -> {
                val appContext = target as Context
                val snapshot = Limits.state.value
                // Sets selfExcludedUntil to the current time plus index days of 86,400,000 ms
                // each; for example, index 7 adds 604,800,000 ms.
                Limits.save(appContext, snapshot.copy(selfExcludedUntil = System.currentTimeMillis() + index * 86_400_000L))
            }
            2 -> (target as MutableIntState).intValue = index
            else -> (target as MutableState<Int>).value = index
        }
    }
}
