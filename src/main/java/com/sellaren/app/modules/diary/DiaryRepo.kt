package com.sellaren.app.modules.diary

import android.content.Context
import com.sellaren.app.Content
import com.sellaren.app.modules.diary.db.Bet
import com.sellaren.app.modules.diary.db.DiaryDb
import kotlinx.coroutines.flow.Flow

/**
 * Репозиторий дневника: ставки из БД (Flow → экраны перерисовываются сами) и контент из
 * content/diary.json. Нет файла или он не читается → дефолтный контент, модуль не падает.
 */
class DiaryRepo(ctx: Context, private val db: DiaryDb) {
    /**
     * Any read or parse failure, or a null result from Gson, falls back to the default content.
     */
    val content: DiaryContent = try {
        ctx.assets.open("content/diary.json").bufferedReader().use { Content.gson.fromJson(it, DiaryContent::class.java) }
    } catch (e: Exception) {
        null
    } ?: DiaryContent()
    val bets: Flow<List<Bet>> = db.bets().all()
    suspend fun bet(id: Long): Bet? = db.bets().byId(id)
    suspend fun delete(bet: Bet) {
        db.bets().delete(bet)
    }

    /** Спорт-подсказки из контента; пустой контент → один общий «Другое» (id обязательно есть). */
    val sports: List<SportDef> get() = content.sports.orEmpty().ifEmpty { listOf(SportDef(id = "other")) }
    fun sport(id: String): SportDef? = sports.firstOrNull { it.id == id }

    suspend fun save(bet: Bet) {
        // Проставляем момент расчёта ровно когда ставка выходит из open (повторное сохранение не трогает дату).
        val settled = if (bet.status != "open") bet.settledAt ?: System.currentTimeMillis() else null
        val b = bet.copy(settledAt = settled)
        // Id 0 marks a new row.
        if (b.id == 0L) db.bets().insert(b) else db.bets().update(b)
    }

    companion object {
        @Volatile private var instance: DiaryRepo? = null
        /**
         * This uses double-checked locking. The applicationContext keeps the singleton from
         * holding an Activity.
         */
        fun get(ctx: Context): DiaryRepo = instance ?: synchronized(this) {
            instance ?: DiaryRepo(ctx.applicationContext, DiaryDb.get(ctx)).also { instance = it }
        }
    }
}
