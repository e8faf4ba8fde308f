/*
 * Holds an integer id, a name and integer upcoming and live fields, all non-null with zero or
 * empty defaults.
 */
package com.sellaren.app.sport

data class SportInfo(
    val id: Int = 0,
    val name: String = "",
    val upcoming: Int = 0,
    val live: Int = 0
)
