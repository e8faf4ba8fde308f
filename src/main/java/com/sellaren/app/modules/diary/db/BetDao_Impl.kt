/*
 * Stores and reads Bet objects in the `bet` table for BetDao, using the RoomDatabase passed to the
 * constructor. The init block builds three statement adapters that hold the INSERT, UPDATE and
 * DELETE SQL and bind a Bet's twelve fields by position. The suspend write methods each run one
 * adapter inside a transaction through CoroutinesRoom.execute. The read methods acquire a
 * RoomSQLiteQuery, open a cursor, look up each column index by name and build one Bet per row.
 * all() wraps this in a Flow that queries again when the `bet` table changes, while allOnce() and
 * byId() query once.
 */
package com.sellaren.app.modules.diary.db

import android.database.Cursor

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.RoomSQLiteQuery.Companion.acquire
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteCompat
import androidx.sqlite.db.SupportSQLiteStatement

import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * Every adapter and query below runs against __db, and the adapters are created once and shared by
 * all calls on this instance.
 */
class BetDao_Impl(
  private val __db: RoomDatabase
) : BetDao {
  /**
   * Used only by insert(). Its statement takes twelve parameters in the same order as the column
   * list in its INSERT.
   */
  private val __insertionAdapterOfBet: EntityInsertionAdapter<Bet>

  /**
   * Used only by delete(). It binds just the id, so the Bet's other fields play no part in which
   * row is removed.
   */
  private val __deletionAdapterOfBet: EntityDeletionOrUpdateAdapter<Bet>

  /**
   * Used only by update(). It binds thirteen parameters: all twelve columns, then the id again for
   * the WHERE clause.
   */
  private val __updateAdapterOfBet: EntityDeletionOrUpdateAdapter<Bet>
  /**
   * The three adapter vals have no initializers, so they must all be assigned here before any DAO
   * method can run.
   */
  init {
    this.__insertionAdapterOfBet = object : EntityInsertionAdapter<Bet>(__db) {
      // nullif(?, 0) lets SQLite assign a new id when the bet's id is 0
      protected override fun createQuery(): String = "INSERT OR ABORT INTO `bet` (`id`,`title`,`sport`,`market`,`selection`,`odds`,`stake`,`status`,`returnAmount`,`placedAt`,`settledAt`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      // Indexes 1 to 12 must follow the column order in createQuery. A mismatch would store values
      // in the wrong columns without any error. The nullable fields returnAmount, settledAt and
      // note are bound as SQL NULL when absent rather than as a default value.
      protected override fun bind(statement: SupportSQLiteStatement, entity: Bet) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.title)
        statement.bindString(3, entity.sport)
        statement.bindString(4, entity.market)
        statement.bindString(5, entity.selection)
        statement.bindDouble(6, entity.odds)
        statement.bindDouble(7, entity.stake)
        statement.bindString(8, entity.status)
        if (entity.returnAmount == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, entity.returnAmount)
        }
        statement.bindLong(10, entity.placedAt)
        if (entity.settledAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, entity.settledAt)
        }
        if (entity.note == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, entity.note)
        }
      }
    }
    // Matches on id alone. A Bet whose id has no row deletes nothing and raises no error.
    this.__deletionAdapterOfBet = object : EntityDeletionOrUpdateAdapter<Bet>(__db) {
      protected override fun createQuery(): String = "DELETE FROM `bet` WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Bet) {
        statement.bindLong(1, entity.id)
      }
    }
    // OR ABORT makes a constraint violation abort this statement with an exception instead of
    // replacing or skipping the row.
    this.__updateAdapterOfBet = object : EntityDeletionOrUpdateAdapter<Bet>(__db) {
      protected override fun createQuery(): String = "UPDATE OR ABORT `bet` SET `id` = ?,`title` = ?,`sport` = ?,`market` = ?,`selection` = ?,`odds` = ?,`stake` = ?,`status` = ?,`returnAmount` = ?,`placedAt` = ?,`settledAt` = ?,`note` = ? WHERE `id` = ?"

      protected override fun bind(statement: SupportSQLiteStatement, entity: Bet) {
        statement.bindLong(1, entity.id)
        statement.bindString(2, entity.title)
        statement.bindString(3, entity.sport)
        statement.bindString(4, entity.market)
        statement.bindString(5, entity.selection)
        statement.bindDouble(6, entity.odds)
        statement.bindDouble(7, entity.stake)
        statement.bindString(8, entity.status)
        if (entity.returnAmount == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, entity.returnAmount)
        }
        statement.bindLong(10, entity.placedAt)
        if (entity.settledAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, entity.settledAt)
        }
        if (entity.note == null) {
          statement.bindNull(12)
        } else {
          statement.bindString(12, entity.note)
        }
        // This repeats the value bound at index 1. SET and WHERE therefore use the same id, and
        // update() can never move a row to a different id.
        statement.bindLong(13, entity.id)
      }
    }
  }

  /**
   * The true flag asks CoroutinesRoom to run this Callable in a transaction. The result is the row
   * id reported by insertAndReturnId. For example, inserting a Bet with id 0 returns the id SQLite
   * picked. Inserting with an id already in the table fails under OR ABORT and throws.
   */
  public override suspend fun insert(bet: Bet): Long = CoroutinesRoom.execute(__db, true, object :
      Callable<Long> {
    public override fun call(): Long {
      __db.beginTransaction()
      try {
        val _result: Long = __insertionAdapterOfBet.insertAndReturnId(bet)
        // Reached only if the insert did not throw. endTransaction in the finally block then
        // commits; without this call it rolls back.
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * handle() returns the number of rows it changed, and that count is dropped here. Callers cannot
   * tell whether a row with the Bet's id existed.
   */
  public override suspend fun update(bet: Bet): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfBet.handle(bet)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Runs in a transaction like insert() and update(). An exception from handle skips
   * setTransactionSuccessful, so the delete is rolled back.
   */
  public override suspend fun delete(bet: Bet): Unit = CoroutinesRoom.execute(__db, true, object :
      Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __deletionAdapterOfBet.handle(bet)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * One statement is acquired per Flow and reused every time the Flow queries again after the
   * `bet` table is invalidated. For that reason it is released only in finalize, not after each
   * run. Rows come out with the largest placedAt first.
   */
  public override fun all(): Flow<List<Bet>> {
    val _statement: RoomSQLiteQuery = acquire("SELECT * FROM bet ORDER BY placedAt DESC", 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("bet"), object : Callable<List<Bet>> {
      public override fun call(): List<Bet> {
        // The cursor is opened fresh on each run and closed in finally, even if a column lookup or
        // row read throws.
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column positions are resolved by name once per run. If the table lacks any of these
          // columns, an exception is thrown before any row is read.
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfSport: Int = getColumnIndexOrThrow(_cursor, "sport")
          val _cursorIndexOfMarket: Int = getColumnIndexOrThrow(_cursor, "market")
          val _cursorIndexOfSelection: Int = getColumnIndexOrThrow(_cursor, "selection")
          val _cursorIndexOfOdds: Int = getColumnIndexOrThrow(_cursor, "odds")
          val _cursorIndexOfStake: Int = getColumnIndexOrThrow(_cursor, "stake")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfReturnAmount: Int = getColumnIndexOrThrow(_cursor, "returnAmount")
          val _cursorIndexOfPlacedAt: Int = getColumnIndexOrThrow(_cursor, "placedAt")
          val _cursorIndexOfSettledAt: Int = getColumnIndexOrThrow(_cursor, "settledAt")
          val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
          // getCount sizes the list up front. An empty table yields an empty list, not null.
          val _result: MutableList<Bet> = ArrayList<Bet>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Bet
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpSport: String
            _tmpSport = _cursor.getString(_cursorIndexOfSport)
            val _tmpMarket: String
            _tmpMarket = _cursor.getString(_cursorIndexOfMarket)
            val _tmpSelection: String
            _tmpSelection = _cursor.getString(_cursorIndexOfSelection)
            val _tmpOdds: Double
            _tmpOdds = _cursor.getDouble(_cursorIndexOfOdds)
            val _tmpStake: Double
            _tmpStake = _cursor.getDouble(_cursorIndexOfStake)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            // isNull is checked before getDouble because reading a NULL column as a double would
            // give a number that could not be told apart from a stored 0.0. settledAt and note
            // below are handled the same way.
            val _tmpReturnAmount: Double?
            if (_cursor.isNull(_cursorIndexOfReturnAmount)) {
              _tmpReturnAmount = null
            } else {
              _tmpReturnAmount = _cursor.getDouble(_cursorIndexOfReturnAmount)
            }
            val _tmpPlacedAt: Long
            _tmpPlacedAt = _cursor.getLong(_cursorIndexOfPlacedAt)
            val _tmpSettledAt: Long?
            if (_cursor.isNull(_cursorIndexOfSettledAt)) {
              _tmpSettledAt = null
            } else {
              _tmpSettledAt = _cursor.getLong(_cursorIndexOfSettledAt)
            }
            val _tmpNote: String?
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote)
            }
            // Arguments are positional and must follow the parameter order of Bet's constructor,
            // which here matches the column order used by the adapters.
            _item = Bet(_tmpId,_tmpTitle,_tmpSport,_tmpMarket,_tmpSelection,_tmpOdds,_tmpStake,_tmpStatus,_tmpReturnAmount,_tmpPlacedAt,_tmpSettledAt,_tmpNote)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      // Returns the pooled statement only when this Callable is finalized, because the Flow keeps
      // reusing the statement until then.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * This query has no ORDER BY, unlike all(), so callers must not rely on the order of the
   * returned list.
   */
  public override suspend fun allOnce(): List<Bet> {
    val _statement: RoomSQLiteQuery = acquire("SELECT * FROM bet", 0)
    return CoroutinesRoom.execute(__db, false, SupportSQLiteCompat.Api16Impl.createCancellationSignal(), object : Callable<List<Bet>> {
      public override fun call(): List<Bet> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfSport: Int = getColumnIndexOrThrow(_cursor, "sport")
          val _cursorIndexOfMarket: Int = getColumnIndexOrThrow(_cursor, "market")
          val _cursorIndexOfSelection: Int = getColumnIndexOrThrow(_cursor, "selection")
          val _cursorIndexOfOdds: Int = getColumnIndexOrThrow(_cursor, "odds")
          val _cursorIndexOfStake: Int = getColumnIndexOrThrow(_cursor, "stake")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfReturnAmount: Int = getColumnIndexOrThrow(_cursor, "returnAmount")
          val _cursorIndexOfPlacedAt: Int = getColumnIndexOrThrow(_cursor, "placedAt")
          val _cursorIndexOfSettledAt: Int = getColumnIndexOrThrow(_cursor, "settledAt")
          val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
          val _result: MutableList<Bet> = ArrayList<Bet>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Bet
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpSport: String
            _tmpSport = _cursor.getString(_cursorIndexOfSport)
            val _tmpMarket: String
            _tmpMarket = _cursor.getString(_cursorIndexOfMarket)
            val _tmpSelection: String
            _tmpSelection = _cursor.getString(_cursorIndexOfSelection)
            val _tmpOdds: Double
            _tmpOdds = _cursor.getDouble(_cursorIndexOfOdds)
            val _tmpStake: Double
            _tmpStake = _cursor.getDouble(_cursorIndexOfStake)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpReturnAmount: Double?
            if (_cursor.isNull(_cursorIndexOfReturnAmount)) {
              _tmpReturnAmount = null
            } else {
              _tmpReturnAmount = _cursor.getDouble(_cursorIndexOfReturnAmount)
            }
            val _tmpPlacedAt: Long
            _tmpPlacedAt = _cursor.getLong(_cursorIndexOfPlacedAt)
            val _tmpSettledAt: Long?
            if (_cursor.isNull(_cursorIndexOfSettledAt)) {
              _tmpSettledAt = null
            } else {
              _tmpSettledAt = _cursor.getLong(_cursorIndexOfSettledAt)
            }
            val _tmpNote: String?
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote)
            }
            _item = Bet(_tmpId,_tmpTitle,_tmpSport,_tmpMarket,_tmpSelection,_tmpOdds,_tmpStake,_tmpStatus,_tmpReturnAmount,_tmpPlacedAt,_tmpSettledAt,_tmpNote)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          // Released right after the single run, since this statement is not reused, unlike the
          // one in all().
          _statement.release()
        }
      }
    })
  }

  /**
   * The id is bound at index 1 before the statement is handed to the Callable, so the query
   * already carries its argument when it runs.
   */
  public override suspend fun byId(id: Long): Bet? {
    val _statement: RoomSQLiteQuery = acquire("SELECT * FROM bet WHERE id = ?", 1)
    var _argIndex: Int = 1
    _statement.bindLong(_argIndex, id)
    return CoroutinesRoom.execute(__db, false, SupportSQLiteCompat.Api16Impl.createCancellationSignal(), object : Callable<Bet?> {
      public override fun call(): Bet? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_cursor, "title")
          val _cursorIndexOfSport: Int = getColumnIndexOrThrow(_cursor, "sport")
          val _cursorIndexOfMarket: Int = getColumnIndexOrThrow(_cursor, "market")
          val _cursorIndexOfSelection: Int = getColumnIndexOrThrow(_cursor, "selection")
          val _cursorIndexOfOdds: Int = getColumnIndexOrThrow(_cursor, "odds")
          val _cursorIndexOfStake: Int = getColumnIndexOrThrow(_cursor, "stake")
          val _cursorIndexOfStatus: Int = getColumnIndexOrThrow(_cursor, "status")
          val _cursorIndexOfReturnAmount: Int = getColumnIndexOrThrow(_cursor, "returnAmount")
          val _cursorIndexOfPlacedAt: Int = getColumnIndexOrThrow(_cursor, "placedAt")
          val _cursorIndexOfSettledAt: Int = getColumnIndexOrThrow(_cursor, "settledAt")
          val _cursorIndexOfNote: Int = getColumnIndexOrThrow(_cursor, "note")
          val _result: Bet?
          if (_cursor.moveToFirst()) {
            val _tmpId: Long
            _tmpId = _cursor.getLong(_cursorIndexOfId)
            val _tmpTitle: String
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            val _tmpSport: String
            _tmpSport = _cursor.getString(_cursorIndexOfSport)
            val _tmpMarket: String
            _tmpMarket = _cursor.getString(_cursorIndexOfMarket)
            val _tmpSelection: String
            _tmpSelection = _cursor.getString(_cursorIndexOfSelection)
            val _tmpOdds: Double
            _tmpOdds = _cursor.getDouble(_cursorIndexOfOdds)
            val _tmpStake: Double
            _tmpStake = _cursor.getDouble(_cursorIndexOfStake)
            val _tmpStatus: String
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus)
            val _tmpReturnAmount: Double?
            if (_cursor.isNull(_cursorIndexOfReturnAmount)) {
              _tmpReturnAmount = null
            } else {
              _tmpReturnAmount = _cursor.getDouble(_cursorIndexOfReturnAmount)
            }
            val _tmpPlacedAt: Long
            _tmpPlacedAt = _cursor.getLong(_cursorIndexOfPlacedAt)
            val _tmpSettledAt: Long?
            if (_cursor.isNull(_cursorIndexOfSettledAt)) {
              _tmpSettledAt = null
            } else {
              _tmpSettledAt = _cursor.getLong(_cursorIndexOfSettledAt)
            }
            val _tmpNote: String?
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote)
            }
            _result = Bet(_tmpId,_tmpTitle,_tmpSport,_tmpMarket,_tmpSelection,_tmpOdds,_tmpStake,_tmpStatus,_tmpReturnAmount,_tmpPlacedAt,_tmpSettledAt,_tmpNote)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns an empty list because every Bet field is stored as a plain SQLite long, double or
   * string, so no type converters are needed.
   */
  public companion object {
    public fun getRequiredConverters(): List<Class<*>> = emptyList()
  }
}
