/*
 * Runs when a reminder scheduled by Starred.toggle comes due and posts one notification for that
 * match. It reads the event id and title from the input data and makes sure the channel exists.
 * The notification opens MainActivity when tapped. Every path returns success, so WorkManager does
 * not retry.
 */
package com.sellaren.app.modules.matches

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.sellaren.app.MainActivity
import com.sellaren.app.R

/** Posts the "match starts soon" notification for a starred match. */
class StartWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        // Without the notification permission, finish quietly.
        if (ContextCompat.checkSelfPermission(applicationContext, android.Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED) return Result.success()

        // The id, cut to Int, is both the PendingIntent request code and the notification id. Each
        // match therefore gets its own notification, and a repeat for the same match replaces it.
        val eventId = inputData.getLong("id", 0L)
        Starred.channel(applicationContext)
        val pendingIntent = PendingIntent.getActivity(applicationContext, eventId.toInt(),
            Intent(applicationContext, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val systemService = applicationContext.getSystemService(NotificationManager::class.java)!!
        systemService.notify(eventId.toInt(), NotificationCompat.Builder(applicationContext, Starred.CHANNEL)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(inputData.getString("title"))
            .setContentText(applicationContext.getString(R.string.matches_starts_soon, Starred.LEAD_MIN))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build())
        return Result.success()
    }
}
