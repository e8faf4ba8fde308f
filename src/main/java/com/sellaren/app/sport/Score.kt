/*
 * Holds nullable home and away integers and an optional detail string.
 */
package com.sellaren.app.sport

data class Score(
    val home: Int? = null,
    val away: Int? = null,
    val detail: String? = null
)
