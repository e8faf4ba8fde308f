package com.sellaren.app.modules.diary.db

import kotlinx.coroutines.flow.Flow

/**
 * Each suspend method returns Object on the JVM and may return the suspension marker instead of its
 * result.
 */
interface BetDao {
    suspend fun insert(bet: Bet): Long

    suspend fun update(bet: Bet)

    suspend fun delete(bet: Bet)

    /**
     * The Flow emits the bets again whenever the table changes.
     */
    fun all(): Flow<List<Bet>>

    suspend fun allOnce(): List<Bet>

    suspend fun byId(id: Long): Bet?
}
