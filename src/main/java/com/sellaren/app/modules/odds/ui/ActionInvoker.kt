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
            1 -> Limits.setCoolOffDays(target as Context, index)
            2 -> (target as MutableIntState).intValue = index
            else -> (target as MutableState<Int>).value = index
        }
    }
}
