/*
 * Holds one past game for head-to-head and form lists; every field may be null.
 */
package com.sellaren.app.sport

data class FormGame(
    val date: Long? = null,
    val score: List<Int>? = null,
    val opponent: String? = null,
    val result: String? = null,
    val tournament: String? = null,
    val parts: List<Part>? = null,
)
