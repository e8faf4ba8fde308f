/*
 * Pairs a list of Event items, empty by default, with a nullable next_cursor string.
 */
package com.sellaren.app.sport

data class Page(
    val items: List<Event> = emptyList(),
    val next_cursor: String? = null
)
