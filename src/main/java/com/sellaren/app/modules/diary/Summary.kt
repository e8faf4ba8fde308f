package com.sellaren.app.modules.diary

/** Dashboard özeti. */
data class Summary(
    val count: Int,
    val open: Int,
    val settled: Int,
    val turnover: Double,
    val profit: Double,
    val roi: Double?,
    val winRate: Double?,
    val avgOdds: Double?,
    val bySport: Map<String, Pair<Int, Double>>,
)
