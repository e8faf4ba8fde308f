/*
 * Captures a series list and a Modifier and replays a LineChart call with them when invoked. The
 * two variant branches are identical, and the invoke's own second argument is ignored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.sellaren.app.sport

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import kotlin.jvm.functions.Function2

// Recomposes LineChart with the captured arguments; both variants do the same.
class LineChartComposable(
    private val series: ArrayList<*>,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val variant: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        when (variant) {
            0 -> {
                // series is stored as ArrayList<*>, and erasure means this cast does not check
                // element types. Each element is only used as a Color-and-Double-lists pair when
                // LineChart reads it.
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { LineChart(series as ArrayList<Pair<Color, List<List<Double>>>>, modifier) } as (Composer, Int) -> Unit)(composer, changed)
            }
            else -> {
                val changed = updateChangedFlags(changedFlags or 0x1)
                (@Composable { LineChart(series as ArrayList<Pair<Color, List<List<Double>>>>, modifier) } as (Composer, Int) -> Unit)(composer, changed)
            }
        }
    }
}
