package com.sellaren.app.sport

/** An upcoming or live event. */
data class Event(
    val id: Long = 0,
    val sport: Named? = null,
    val tournament: Named? = null,
    val home: Named = Named(),
    val away: Named = Named(),
    val start_at: Long = 0,
    val status: String = "scheduled",
    val venue: Venue? = null,
    val score: Score? = null,
    val live: Live? = null,
    val has_stats: Boolean = false,
    val markets: Markets? = null,
)
