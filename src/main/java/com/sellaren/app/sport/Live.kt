package com.sellaren.app.sport

/** Live state of an event. */
data class Live(
    val score: List<Int>? = null,
    val periods: List<List<Int>>? = null,
    val time_sec: Int? = null,
    val period: String? = null,
)
