/*
 * Declares the Room database for Bet rows at schema version 1 and hands out one shared instance,
 * built on the first call to get().
 */
package com.sellaren.app.modules.diary.db

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
  entities = [Bet::class],
  version = 1,
  exportSchema = false
)
public abstract class DiaryDb : RoomDatabase() {
  public abstract fun bets(): BetDao

  public companion object {
    @Volatile
    private var INSTANCE: DiaryDb? = null

    /**
     * The null check is repeated inside the lock so that two threads making the first call cannot
     * both build a database.
     */
    public fun get(ctx: Context): DiaryDb = INSTANCE ?: synchronized(this) {
      INSTANCE ?: Room.databaseBuilder(
              ctx.applicationContext, DiaryDb::class.java, "diary.db").build().also {
          INSTANCE = it }
    }
  }
}
