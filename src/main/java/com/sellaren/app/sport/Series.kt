/*
 * All fields are non-null, defaulting to an empty string, zeros or an empty list of double lists.
 */
package com.sellaren.app.sport

data class Series(
    val outcome: String = "",
    val line: Double = 0.0,
    val points: List<List<Double>> = emptyList(),
    val change: Double = 0.0
)
