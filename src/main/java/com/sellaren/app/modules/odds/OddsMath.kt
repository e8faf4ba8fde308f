/*
 * Converts decimal odds into six display formats and percentages with US-locale formatting; Market
 * and Parlay only carry result values.
 */
package com.sellaren.app.modules.odds

/** Pure odds math (pure functions only, no state/API). */
object OddsMath {
    enum class Format { DECIMAL, FRACTIONAL, AMERICAN, HK, MALAY, INDO }

    fun fmt(n: Double, places: Int): String = String.format(java.util.Locale.US, "%.${places}f", n)

    /** d = decimal odds. */
    fun format(d: Double, f: Format): String = when (f) {
        Format.DECIMAL -> fmt(d, 2)
        // For d=2.5 this gives +150; below 2, d=1.5 gives -200.
        Format.AMERICAN -> if (d >= 2) "+" + kotlin.math.round(100 * (d - 1)).toLong()
        else "-" + kotlin.math.round(100 / (d - 1)).toLong()
        Format.HK -> fmt(d - 1, 2)
        // Malay and Indo both switch sign around a net return of 1; d=3 gives Malay -0.50 but Indo
        // 2.00.
        Format.MALAY -> if (d - 1 <= 1) fmt(d - 1, 2) else fmt(-1 / (d - 1), 2)
        Format.INDO -> if (d - 1 >= 1) fmt(d - 1, 2) else fmt(-1 / (d - 1), 2)
        Format.FRACTIONAL -> {
            val b = d - 1
            // Search denominators up to 100 for the closest positive fraction.
            var best = Triple(kotlin.math.round(b).toLong(), 1L, kotlin.math.abs(b - kotlin.math.round(b)))
            for (q in 1..100) {
                val p = kotlin.math.round(b * q).toLong()
                val err = kotlin.math.abs(b - p.toDouble() / q)
                // Only a strict improvement replaces the best, so smaller denominators win ties;
                // b=0.75 passes 2/3 at q=3 and stops at exact 3/4 at q=4.
                if (p > 0 && err < best.third - 1e-9) best = Triple(p, q.toLong(), err)
                if (best.third < 1e-9) break
            }
            "${best.first}/${best.second}"
        }
    }

    fun pct(p: Double, places: Int = 1): String = fmt(p * 100, places) + "%"

    data class Market(val margin: Double, val fairProb: List<Double>, val fairOdds: List<Double>)

    data class Parlay(val odds: Double, val prob: Double)
}
