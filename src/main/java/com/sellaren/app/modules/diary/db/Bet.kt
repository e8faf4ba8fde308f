package com.sellaren.app.modules.diary.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Bir bahis kaydı.
 *  Durum: "open", "won", "lost", "void", "cashout".
 *  returnAmount: cashout'ta geri ödeme (kâr/zarar = returnAmount − stake). */
@Entity(tableName = "bets")
data class Bet(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val sport: String,
    val market: String,
    val selection: String,
    val odds: Double,
    val stake: Double,
    val status: String = "open",
    val returnAmount: Double? = null,
    val placedAt: Long = System.currentTimeMillis(),
    val settledAt: Long? = null,
    val note: String? = null,
)
