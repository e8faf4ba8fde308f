/*
 * Holds an optional name and an optional list of integer scores.
 */
package com.sellaren.app.sport

data class Part(
    val name: String? = null,
    val score: List<Int>? = null
)
