/*
 * Computes betting-diary figures from BetLine records: each bet's profit by its status, a Summary
 * for the dashboard, and the total stake placed in the last seven days. summary calls profit on
 * every settled bet and treats a null result as zero.
 */
package com.sellaren.app.modules.diary

/** İstatistik yardımcıları. */
object Stats {

    /** Bir bahsin kâr/zararı; açık/bilinmeyen durumda null. */
    @JvmStatic
    fun profit(b: BetLine): Double? = when (b.status) {
        "won" -> b.stake * (b.odds - 1.0)
        "lost" -> -b.stake
        "void" -> 0.0
        "cashout" -> (b.returnAmount ?: b.stake) - b.stake
        else -> null   // open / bilinmeyen
    }

    /** Dashboard özeti. */
    @JvmStatic
    fun summary(bets: List<BetLine>): Summary {
        // Any status other than "open" counts as settled, including unknown ones, which add zero
        // profit.
        val settled = bets.filter { it.status != "open" }
        // Void bets stay out of turnover, so their stake does not lower the ROI.
        val realized = settled.filter { it.status != "void" }
        val turnover = realized.sumOf { it.stake }
        val profit = settled.sumOf { profit(it) ?: 0.0 }
        val won = settled.count { it.status == "won" }
        val lost = settled.count { it.status == "lost" }
        // Example: a won bet of 10 at odds 2.5 and a lost bet of 10 give profit 15 − 10 = 5,
        // turnover 20 and roi 0.25.
        return Summary(
            count = bets.size,
            open = bets.size - settled.size,
            settled = settled.size,
            turnover = turnover,
            profit = profit,
            roi = if (turnover > 0) profit / turnover else null,
            winRate = if (won + lost > 0) won.toDouble() / (won + lost) else null,
            avgOdds = if (bets.isNotEmpty()) bets.sumOf { it.odds } / bets.size else null,
            bySport = settled.groupBy { it.sport }.mapValues { (_, v) ->
                v.size to v.sumOf { profit(it) ?: 0.0 }
            }
        )
    }

    /** Son 7 günde verilen bahislerin toplam tutarı ve sayısı. */
    @JvmStatic
    fun week(bets: List<BetLine>, now: Long): Week {
        // Seven days is 604,800,000 ms, so now must be in the same epoch-millisecond units as
        // placedAt.
        val since = now - 7L * 24 * 60 * 60 * 1000
        val recent = bets.filter { it.placedAt >= since }
        return Week(recent.sumOf { it.stake }, recent.size)
    }

    data class Week(val stake: Double, val bets: Int)
}
