/*
 * Keeps the starred matches in shared preferences and mirrors them into a Compose state map. For
 * each starred match it also schedules a one-time WorkManager reminder ahead of the start. toggle
 * updates the preference entry, enqueues or cancels the event's unique work, then reloads ids so
 * readers see the change.
 */
package com.sellaren.app.modules.matches

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.sellaren.app.R
import com.sellaren.app.sport.Event

import java.util.concurrent.TimeUnit

/**
 * Starred matches and their start reminders.
 */
object Starred {

    private const val PREFS = "matches_starred"
    const val CHANNEL = "matches_start"
    const val LEAD_MIN = 30L  // minutes before the start to notify

    /** event_id -> title of the starred matches. */
    val ids: MutableState<Map<Long, String>> = mutableStateOf(emptyMap(), neverEqualPolicy())

    /**
     * Rebuilds ids from every stored entry whose key parses as a Long; other keys are skipped and
     * values become strings.
     */
    fun load(ctx: Context) {
        ids.value = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).all
            .mapNotNull { (k, v) -> k.toLongOrNull()?.let { it to v.toString() } }
            .toMap()
    }

    fun isStarred(id: Long) = ids.value.containsKey(id)

    /** Stars or unstars the match and schedules or cancels its reminder. */
    fun toggle(ctx: Context, e: Event, title: String) {
        val prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val wm = WorkManager.getInstance(ctx)
        if (isStarred(e.id)) {
            prefs.edit().remove(e.id.toString()).apply()
            wm.cancelUniqueWork("match-${e.id}")
        } else {
            prefs.edit().putString(e.id.toString(), title).apply()
            // start_at is multiplied by 1000 to compare with milliseconds. For a match starting
            // two hours from now, leadMs is 7,200,000 − 1,800,000 = 5,400,000 ms, so the reminder
            // fires in 90 minutes.
            val leadMs = e.start_at * 1000 - LEAD_MIN * 60_000 - System.currentTimeMillis()
            // A match starting within LEAD_MIN minutes, or already started, is still starred but
            // gets no reminder.
            if (leadMs > 0) {
                channel(ctx)
                val req = OneTimeWorkRequestBuilder<StartWorker>()
                    .setInitialDelay(leadMs, TimeUnit.MILLISECONDS)
                    .setInputData(workDataOf("id" to e.id, "title" to title))
                    .build()
                // REPLACE makes a new request for the same event supersede any pending one under
                // the same unique name.
                wm.enqueueUniqueWork("match-${e.id}", ExistingWorkPolicy.REPLACE, req)
            }
        }
        // Reloading from preferences refreshes ids, so isStarred and Compose observers see the
        // toggle.
        load(ctx)
    }

    fun channel(ctx: Context) {
        val nm = ctx.getSystemService(NotificationManager::class.java)!!
        // The channel is created only on the first call; later calls find it and do nothing.
        if (nm.getNotificationChannel(CHANNEL) == null)
            nm.createNotificationChannel(NotificationChannel(CHANNEL, ctx.getString(R.string.matches_channel), NotificationManager.IMPORTANCE_DEFAULT))
    }
}
