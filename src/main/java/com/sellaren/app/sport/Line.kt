package com.sellaren.app.sport

/** One handicap or total line. */
data class Line(
    val line: Double = 0.0,
    val home: Double? = null,
    val away: Double? = null,
    val over: Double? = null,
    val under: Double? = null,
)
