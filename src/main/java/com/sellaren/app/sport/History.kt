package com.sellaren.app.sport

/** History of a market as a list of series. */
data class History(
    val market: String = "",
    val series: List<Series> = emptyList(),
)
