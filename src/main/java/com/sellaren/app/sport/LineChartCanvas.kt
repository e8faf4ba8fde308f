package com.sellaren.app.sport

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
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
    /**
     * Both branches make the same call, so any variant value draws the same chart.
     */
    override fun invoke(composer: ComposerImpl, ignored: Int) {
        when (variant) {
            0 -> {
                // Bit 0x1 is set on the captured flags before they are passed back in.
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                // Unchecked cast: element types are not verified here, so a wrong element type
                // fails only when LineChart reads it.
                LineChart(series as ArrayList<Pair<Color, List<List<Double>>>>, modifier, composer, changed)
            }
            else -> {
                val changed = AnchoredGroupPath.updateChangedFlags(changedFlags or 0x1)
                LineChart(series as ArrayList<Pair<Color, List<List<Double>>>>, modifier, composer, changed)
            }
        }
    }
}
