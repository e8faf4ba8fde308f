/*
 * Connects the diary database's single `bet` table to Room. createOpenHelper builds a SQLite open
 * helper whose delegate creates, drops, validates and opens that schema at version 1. The delegate
 * also passes these events on to any registered RoomDatabase callbacks. The invalidation tracker
 * watches only `bet`. The BetDao is built on the first bets() call and then reused, and it shares
 * this database instance. clearAllTables empties `bet` inside a transaction, then checkpoints and
 * vacuums the file.
 */
package com.sellaren.app.modules.diary.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class DiaryDb_Impl : DiaryDb() {
  /**
   * Built on the first bets() call with this database, then the same instance is returned;
   * Kotlin's default lazy is synchronized, so concurrent first calls still build only one.
   */
  private val _betDao: Lazy<BetDao> = lazy {
    BetDao_Impl(this)
  }

  protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Nullability here must match onValidateSchema: returnAmount, settledAt and note are the
        // only nullable columns, and id gets a new value when inserted as null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bet` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `sport` TEXT NOT NULL, `market` TEXT NOT NULL, `selection` TEXT NOT NULL, `odds` REAL NOT NULL, `stake` REAL NOT NULL, `status` TEXT NOT NULL, `returnAmount` REAL, `placedAt` INTEGER NOT NULL, `settledAt` INTEGER, `note` TEXT)")
        // This is a non-unique ascending index, and onValidateSchema expects exactly this name and
        // column, so changing only one side fails validation.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_bet_placedAt` ON `bet` (`placedAt`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Stores the same identity hash that is passed to RoomOpenHelper below; on later opens a
        // different stored value means the schema no longer matches.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd3c5aa39262287dd706d88b6868aafb7')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `bet`")
        // Runs after `bet` is dropped, so onDestructiveMigration callbacks see the database
        // without it; a null callback list is skipped.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        // Stored before the tracker is initialised and before callbacks run, so both work against
        // this open connection.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Clears FTS sync triggers before migrating; no FTS tables are declared here, which
        // matches the empty shadow-table map in createInvalidationTracker.
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Builds the expected `bet` layout and compares it with what SQLite reports. Any difference
      // in column type, nullability, primary-key position, foreign keys or the index fails
      // validation, and the message prints both layouts.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsBet: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(12)
        // The 1 marks id as the first and only primary-key column, while every other column uses
        // 0.
        _columnsBet.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("sport", TableInfo.Column("sport", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("market", TableInfo.Column("market", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("selection", TableInfo.Column("selection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("odds", TableInfo.Column("odds", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("stake", TableInfo.Column("stake", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("status", TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("returnAmount", TableInfo.Column("returnAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("placedAt", TableInfo.Column("placedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("settledAt", TableInfo.Column("settledAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBet.put("note", TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBet: HashSet<TableInfo.ForeignKey> = HashSet<TableInfo.ForeignKey>(0)
        val _indicesBet: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesBet.add(TableInfo.Index("index_bet_placedAt", false, listOf("placedAt"), listOf("ASC")))
        val _infoBet: TableInfo = TableInfo("bet", _columnsBet, _foreignKeysBet, _indicesBet)
        val _existingBet: TableInfo = read(db, "bet")
        if (!_infoBet.equals(_existingBet)) {
          return RoomOpenHelper.ValidationResult(false, """
              |bet(com.sellaren.app.modules.diary.db.Bet).
              | Expected:
              |""".trimMargin() + _infoBet + """
              |
              | Found:
              |""".trimMargin() + _existingBet)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "d3c5aa39262287dd706d88b6868aafb7", "d061e9cbbbccc68aad77083f7fa22fcf")
    // Takes the database name from config, and config's factory decides which SQLite helper
    // implementation actually opens it.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Only `bet` is observed, since no shadow tables or views are mapped.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "bet")
  }

  public override fun clearAllTables() {
    // Refused on the main thread because the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `bet`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // This runs even if the delete failed. A FULL checkpoint writes WAL pages back into the main
      // file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction, such
      // as a caller's own, is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    // Maps BetDao to the converter classes that BetDao_Impl reports it requires.
    _typeConvertersMap.put(BetDao::class.java, BetDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because no auto-migration specs are declared, and getAutoMigrations below
   * likewise returns no migrations.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun bets(): BetDao = _betDao.value
}
