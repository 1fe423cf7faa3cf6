/*
 * Implements RadioCheckBoxRulesDao on one RoomDatabase. Inserts and updates go through adapters
 * that bind id and radioCheckBoxRulesData in that order. The table is cleared through one reused
 * statement. Reading builds a single RadioCheckBoxRules object from the first row. Each write runs
 * in its own transaction and rolls back if the statement throws.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.RadioCheckBoxRules;

@SuppressWarnings("unchecked")
public final class RadioCheckBoxRulesDao_Impl implements RadioCheckBoxRulesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RadioCheckBoxRules> __insertionAdapterOfRadioCheckBoxRules;

  private final EntityDeletionOrUpdateAdapter<RadioCheckBoxRules> __updateAdapterOfRadioCheckBoxRules;

  /**
   * Compiled once and shared between calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RadioCheckBoxRulesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRadioCheckBoxRules = new EntityInsertionAdapter<RadioCheckBoxRules>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, letting the database pick the key for a new object.
        // OR ABORT throws on a constraint clash.
        return "INSERT OR ABORT INTO `RadioCheckBoxRules` (`id`,`radioCheckBoxRulesData`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RadioCheckBoxRules value) {
        // A null rules string is bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.radioCheckBoxRulesData == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.radioCheckBoxRulesData);
        }
      }
    };
    this.__updateAdapterOfRadioCheckBoxRules = new EntityDeletionOrUpdateAdapter<RadioCheckBoxRules>(__db) {
      @Override
      public String createQuery() {
        // The id is both the new value and the match, so it stays unchanged. An id with no stored
        // row updates nothing, without error.
        return "UPDATE OR ABORT `RadioCheckBoxRules` SET `id` = ?,`radioCheckBoxRulesData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RadioCheckBoxRules value) {
        stmt.bindLong(1, value.id);
        if (value.radioCheckBoxRulesData == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.radioCheckBoxRulesData);
        }
        // The third placeholder is the WHERE id; it must stay in step with the placeholder count
        // of the SQL above.
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row is removed.
        final String _query = "DELETE FROM RadioCheckBoxRules";
        return _query;
      }
    };
  }

  @Override
  public void insert(final RadioCheckBoxRules radioCheckBoxRules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRadioCheckBoxRules.insert(radioCheckBoxRules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RadioCheckBoxRules radioCheckBoxRules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRadioCheckBoxRules.handle(radioCheckBoxRules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Has no arguments to bind, so the statement runs as acquired; the release in finally returns
    // it for reuse.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is ignored, and an empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public RadioCheckBoxRules getRadioCheckBoxRules() {
    final String _sql = "SELECT * FROM RadioCheckBoxRules ";
    // Borrows a pooled query with no arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRadioCheckBoxRulesData = CursorUtil.getColumnIndexOrThrow(_cursor, "radioCheckBoxRulesData");
      final RadioCheckBoxRules _result;
      // Only the first row is mapped. The query has no ORDER BY, so if the table holds several
      // rows, which one comes back is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new RadioCheckBoxRules();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfRadioCheckBoxRulesData)) {
          _result.radioCheckBoxRulesData = null;
        } else {
          _result.radioCheckBoxRulesData = _cursor.getString(_cursorIndexOfRadioCheckBoxRulesData);
        }
      } else {
        // An empty table yields null rather than a default object.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor is closed and the pooled query released even when
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because the int and String columns need no converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
