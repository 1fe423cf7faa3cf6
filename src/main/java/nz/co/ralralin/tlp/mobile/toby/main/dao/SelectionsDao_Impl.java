/*
 * Implements SelectionsDao on a RoomDatabase using one insert adapter, one update adapter and one
 * reusable delete statement, all built in the constructor against the same database. Each write
 * runs in its own transaction, and that transaction commits only when the statement finishes
 * without throwing, so a failed write leaves the table unchanged. The read binds a pooled query,
 * copies the first cursor row into a new Selections, and always closes the cursor and releases the
 * query in finally.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Selections;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SelectionsDao_Impl implements SelectionsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Selections> __insertionAdapterOfSelections;

  private final EntityDeletionOrUpdateAdapter<Selections> __updateAdapterOfSelections;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SelectionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSelections = new EntityInsertionAdapter<Selections>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved object with id 0 never stores a literal
        // 0 key, while an id of 12 is inserted as 12. OR ABORT makes a key clash throw and undo
        // only this statement.
        return "INSERT OR ABORT INTO `Selections` (`id`,`selectionsData`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Selections value) {
        stmt.bindLong(1, value.id);
        if (value.selectionsData == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.selectionsData);
        }
      }
    };
    this.__updateAdapterOfSelections = new EntityDeletionOrUpdateAdapter<Selections>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Selections` SET `id` = ?,`selectionsData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Selections value) {
        stmt.bindLong(1, value.id);
        if (value.selectionsData == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.selectionsData);
        }
        // The id is bound both as the new value and as the WHERE key, so the row is found by its
        // id and rewritten with that same id. An object whose id matches no row changes nothing
        // and raises no error.
        stmt.bindLong(3, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Selections";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Selections selections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSelections.insert(selections);
      // This line is reached only if the insert did not throw; otherwise endTransaction in finally
      // rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Selections selections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSelections.handle(selections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Selections getSelections() {
    final String _sql = "SELECT * FROM Selections ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws if the result lacks the column, and the finally block still
      // closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSelectionsData = CursorUtil.getColumnIndexOrThrow(_cursor, "selectionsData");
      final Selections _result;
      // Only the first row is read. An empty table yields null, and with several rows the rest are
      // ignored in whatever order SQLite returns them.
      if(_cursor.moveToFirst()) {
        _result = new Selections();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSelectionsData)) {
          _result.selectionsData = null;
        } else {
          _result.selectionsData = _cursor.getString(_cursorIndexOfSelectionsData);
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

  // The list is empty because every column maps directly to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
