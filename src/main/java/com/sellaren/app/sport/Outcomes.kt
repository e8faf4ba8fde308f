/*
 * Groups nullable home, draw, away and margin doubles with an optional Fair value.
 */
package com.sellaren.app.sport

data class Outcomes(
    val home: Double? = null,
    val draw: Double? = null,
    val away: Double? = null,
    val margin: Double? = null,
    val fair: Fair? = null
)
