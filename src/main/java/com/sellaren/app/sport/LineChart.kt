/*
 * Draws several series as step lines on one shared scale, with four gridlines and matching y
 * labels. LineChart takes the min and max of every x and y across all series, and lineChartX and
 * lineChartY map values into the canvas from those bounds. The label column uses SpaceBetween, so
 * its four labels line up with the gridlines at 0, 1/3, 2/3 and the full height.
 */
package com.sellaren.app.sport

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Multi-series step chart with y-axis ticks and gridlines. */
@Composable
fun LineChart(
    series: ArrayList<Pair<Color, List<List<Double>>>>,   // (seriesColor, [[x, y], ...])
    modifier: Modifier,
) {
    // Each point needs at least two entries, x first and y second; with no points at all, both
    // ranges fall back to 0..1.
    val xValues  = series.flatMap { it.second }.map { it[0] }
    val yValues  = series.flatMap { it.second }.map { it[1] }
    val xMin = xValues.minOrNull() ?: 0.0; val xMax = xValues.maxOrNull() ?: 1.0
    val yMin = yValues.minOrNull() ?: 0.0; val yMax = yValues.maxOrNull() ?: 1.0
    // Four evenly spaced values from yMin to yMax; yMin 0 and yMax 90 give 0, 30, 60 and 90.
    val yTicks = (0..3).map { yMin + (yMax - yMin) * it / 3.0 }

    Row(modifier) {
        // Y-axis tick labels in a fixed-width column, spaced to match the grid lines
        Column(
            Modifier.fillMaxHeight().width(30.dp).padding(end = 4.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // Reversed so the largest value sits at the top, as lineChartY places it.
            yTicks.asReversed().forEach { v ->
                Text("%.0f".format(v), style = ChatterStyle.Caption, color = Bone, fontSize = 9.sp)
            }
        }
        Canvas(Modifier.weight(1f).fillMaxHeight()) {
            val gridColor = Color(0xFF404040)
            // Horizontal gridlines
            for (i in 0..3) {
                // For a height of 300, the lines fall at 0, 100, 200 and 300.
                val y = size.height * i / 3f
                drawLine(gridColor, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
            }
            for (series in series) {
                val color = series.first; val points = series.second
                if (points.isNotEmpty()) {
                    val path = Path().apply {
                        moveTo(lineChartX(xMin, xMax, points[0][0], this@Canvas),
                            lineChartY(yMin, yMax, points[0][1], this@Canvas))
                        // Each step first runs across at the previous y to the new x, then up or
                        // down to the new y. Points (0,1) and (2,3) trace (0,1) to (2,1) to (2,3).
                        for (i in 1 until points.size) {
                            lineTo(lineChartX(xMin, xMax, points[i][0], this@Canvas),
                                lineChartY(yMin, yMax, points[i - 1][1], this@Canvas))
                            lineTo(lineChartX(xMin, xMax, points[i][0], this@Canvas),
                                lineChartY(yMin, yMax, points[i][1], this@Canvas))
                        }
                        // The last value is carried on to the right edge, even when its x is below
                        // xMax.
                        lineTo(size.width,
                            lineChartY(yMin, yMax, points.last()[1], this@Canvas))
                    }
                    drawPath(path, color, style = Stroke(5f))
                }
            }
        }
    }
}

/** Text styles of the chart. */
object ChatterStyle {
    val Caption = TextStyle(fontSize = 12.sp, lineHeight = 14.sp)
}

/** The axis label colour. */
val Bone = Color(0xFFE3DAC9)

/** x mapped onto the canvas width; a flat range puts every point at the left edge. */
fun lineChartX(xMin: Double, xMax: Double, x: Double, scope: DrawScope): Float =
    if (xMax > xMin) ((x - xMin) / (xMax - xMin) * scope.size.width).toFloat() else 0f

/** y mapped onto the canvas height, the largest value at the top; a flat range sits mid-height. */
fun lineChartY(yMin: Double, yMax: Double, y: Double, scope: DrawScope): Float =
    if (yMax > yMin) ((1 - (y - yMin) / (yMax - yMin)) * scope.size.height).toFloat() else scope.size.height / 2
