/*
 * Holds four optional strings: stadium, city, country and stage, each null by default.
 */
package com.sellaren.app.sport

data class Venue(
    val stadium: String? = null,
    val city: String? = null,
    val country: String? = null,
    val stage: String? = null
)
