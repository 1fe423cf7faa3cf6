/*
 * Implements WashHistoryDao on Room, mapping WashHistory objects to a table with four columns. The
 * constructor prepares an insertion adapter, an update adapter keyed by id and one reusable DELETE
 * statement. insert, update and delete each run their SQL in their own transaction and commit only
 * if it completes. getWashHistory binds a compartment id into a pooled query, copies the first
 * matching row into a new WashHistory and returns null when no row matches. Pooled statements and
 * cursors are released in finally blocks.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public final class WashHistoryDao_Impl implements WashHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WashHistory> __insertionAdapterOfWashHistory;

  private final EntityDeletionOrUpdateAdapter<WashHistory> __updateAdapterOfWashHistory;

  // Shared DELETE statement; each call acquires it and must release it so later calls can reuse
  // it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public WashHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWashHistory = new EntityInsertionAdapter<WashHistory>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif, so a new object is not stored under a key of
        // 0. OR ABORT throws on a constraint conflict.
        return "INSERT OR ABORT INTO `WashHistory` (`id`,`compartmentId`,`manifestId`,`washHistoryData`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WashHistory value) {
        // Bind order matches the column list: 1 is id, 2 is compartmentId, 3 is manifestId and 4
        // is washHistoryData; null strings are bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.compartmentId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.compartmentId);
        }
        if (value.manifestId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.manifestId);
        }
        if (value.washHistoryData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.washHistoryData);
        }
      }
    };
    this.__updateAdapterOfWashHistory = new EntityDeletionOrUpdateAdapter<WashHistory>(__db) {
      @Override
      public String createQuery() {
        // The row is found by id, and the same id is written back, so an update changes only the
        // other three columns.
        return "UPDATE OR ABORT `WashHistory` SET `id` = ?,`compartmentId` = ?,`manifestId` = ?,`washHistoryData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WashHistory value) {
        stmt.bindLong(1, value.id);
        if (value.compartmentId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.compartmentId);
        }
        if (value.manifestId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.manifestId);
        }
        if (value.washHistoryData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.washHistoryData);
        }
        // The fifth placeholder is the WHERE id. For example, an object with id 3 updates the row
        // where id = 3; if no such row exists, nothing changes.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM WashHistory where manifestId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WashHistory washHistory) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful runs before endTransaction; an exception
    // skips that call and rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWashHistory.insert(washHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final WashHistory washHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWashHistory.handle(washHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String manifestId) {
    __db.assertNotSuspendingTransaction();
    // Deletes every row for the manifest. The statement is bound before the transaction and
    // released in finally after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null manifestId binds NULL, which equals nothing in SQL, so nothing is deleted.
    if (manifestId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, manifestId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public WashHistory getWashHistory(final String compartmentId) {
    // Rows are selected by compartmentId, whereas delete selects them by manifestId.
    final String _sql = "SELECT * FROM WashHistory where compartmentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (compartmentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, compartmentId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means there is no cancellation signal; the
    // cursor is closed and the query released in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCompartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "compartmentId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfWashHistoryData = CursorUtil.getColumnIndexOrThrow(_cursor, "washHistoryData");
      final WashHistory _result;
      // Only the first row is read, so if several rows share the compartmentId the rest are
      // ignored; if no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new WashHistory();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfCompartmentId)) {
          _result.compartmentId = null;
        } else {
          _result.compartmentId = _cursor.getString(_cursorIndexOfCompartmentId);
        }
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _result.manifestId = null;
        } else {
          _result.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfWashHistoryData)) {
          _result.washHistoryData = null;
        } else {
          _result.washHistoryData = _cursor.getString(_cursorIndexOfWashHistoryData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list, because WashHistory's fields need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
