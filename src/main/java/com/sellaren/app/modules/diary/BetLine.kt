package com.sellaren.app.modules.diary

/**
 * Only returnAmount may be null; every other field must be given.
 */
data class BetLine(val odds: Double, val stake: Double, val status: String, val returnAmount: Double?, val sport: String, val placedAt: Long)
