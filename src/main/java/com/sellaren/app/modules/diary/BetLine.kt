/*
 * Copies six fields of a Bet into a plain value object through the line() extension.
 */
package com.sellaren.app.modules.diary

import com.sellaren.app.modules.diary.db.Bet

data class BetLine(val odds: Double, val stake: Double, val status: String, val returnAmount: Double?, val sport: String, val placedAt: Long)

fun Bet.line(): BetLine = BetLine(odds, stake, status, returnAmount, sport, placedAt)
