package com.sellaren.app.modules.diary

import android.app.Application
import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy

/**
 * Недельные лимиты дневника и период охлаждения.
 * Значения null/0 = «не задано» — каждое опционально и проверяется независимо.
 */
object Limits {
    data class Value(
        /** Лимит суммы ставок в неделю (опционально). null = не контролируем. */
        val weeklyStake: Double? = null,
        /** Лимит ставок в неделю (опционально). null = не контролируем. */
        val weeklyBets: Int? = null,
        /** До какого момента (currentTimeMillis) действует период охлаждения. 0 = неактивно. */
        val coolOffUntil: Long = 0,
    )

    private const val FILE = "diary_limits"
    /**
     * neverEqualPolicy makes every assignment notify readers, even when the new Value is equal to
     * the old one.
     */
    val state: MutableState<Value> = mutableStateOf(Value(), neverEqualPolicy())
    fun coolOff(now: Long = System.currentTimeMillis()): Boolean = state.value.coolOffUntil > now

    /** На неделе превышен хоть один ЗАДАННЫЙ лимит. Пустой лимит не контролируем. */
    fun exceeded(w: Stats.Week): Boolean {
        val v = state.value
        // The comparison is strict: with a limit of 100, a weekly stake of exactly 100 does not
        // count as exceeded.
        return (v.weeklyStake != null && w.stake > v.weeklyStake) ||
            (v.weeklyBets != null && w.bets > v.weeklyBets)
    }
    fun load(app: Application) {
        val p = app.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        state.value = Value(
            p.getFloat("stake", -1f).takeIf { it > 0 }?.toDouble(),
            p.getInt("bets", -1).takeIf { it > 0 },
            p.getLong("cool", 0),
        )
    }
    fun save(ctx: Context, v: Value) {
        // The state updates first, and apply() writes to disk asynchronously.
        state.value = v
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putFloat("stake", v.weeklyStake?.toFloat() ?: -1f)
            .putInt("bets", v.weeklyBets ?: -1)
            .putLong("cool", v.coolOffUntil)
            .apply()
    }
    fun setCoolOffDays(ctx: Context, days: Int) {
        // Sets coolOffUntil to the current time plus days of 86,400,000 ms
        // each; for example, 7 days adds 604,800,000 ms.
        save(ctx, state.value.copy(coolOffUntil = System.currentTimeMillis() + days * 86_400_000L))
    }
}
