/*
 * Implements PendingOfflineDataDao on one RoomDatabase. Each write passes the object to a
 * prepared-statement adapter and runs inside its own transaction. The constructor builds three
 * adapters, and their SQL and bind steps must keep the column order id, classTaskName, data in
 * step. The read method maps each cursor row back onto a new PendingOfflineData object.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;

@SuppressWarnings("unchecked")
public final class PendingOfflineDataDao_Impl implements PendingOfflineDataDao {
  /**
   * Owns every statement and transaction used here; all three adapters are built on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PendingOfflineData> __insertionAdapterOfPendingOfflineData;

  private final EntityDeletionOrUpdateAdapter<PendingOfflineData> __deletionAdapterOfPendingOfflineData;

  private final EntityDeletionOrUpdateAdapter<PendingOfflineData> __updateAdapterOfPendingOfflineData;

  public PendingOfflineDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingOfflineData = new EntityInsertionAdapter<PendingOfflineData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new object whose id is still 0 gets its key from
        // the database instead of storing 0. OR ABORT makes a constraint clash throw and undo this
        // statement.
        return "INSERT OR ABORT INTO `PendingOfflineData` (`id`,`classTaskName`,`data`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingOfflineData value) {
        // Placeholders are one-based and follow the column list above; a null String field is
        // bound as SQL NULL rather than as text.
        stmt.bindLong(1, value.id);
        if (value.classTaskName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.classTaskName);
        }
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.data);
        }
      }
    };
    this.__deletionAdapterOfPendingOfflineData = new EntityDeletionOrUpdateAdapter<PendingOfflineData>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed object play no part in
        // which row is removed.
        return "DELETE FROM `PendingOfflineData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingOfflineData value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPendingOfflineData = new EntityDeletionOrUpdateAdapter<PendingOfflineData>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the match, so the key stays the same. If no
        // row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `PendingOfflineData` SET `id` = ?,`classTaskName` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingOfflineData value) {
        stmt.bindLong(1, value.id);
        if (value.classTaskName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.classTaskName);
        }
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.data);
        }
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public void insert(final PendingOfflineData offlineData) {
    // Room's guard against running this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingOfflineData.insert(offlineData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PendingOfflineData offlineData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored, so deleting an object whose id is not stored
      // finishes silently.
      __deletionAdapterOfPendingOfflineData.handle(offlineData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PendingOfflineData offlineData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as insert; a constraint failure under OR ABORT rolls the
      // update back.
      __updateAdapterOfPendingOfflineData.handle(offlineData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PendingOfflineData> getPendingOfflineData() {
    final String _sql = "SELECT * FROM PendingOfflineData ";
    // Borrows a pooled query with zero arguments. The finally block must release it so it returns
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for no copied cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking a column up by name throws if the result lacks it, instead of reading the wrong
      // column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClassTaskName = CursorUtil.getColumnIndexOrThrow(_cursor, "classTaskName");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // The list is sized to the row count, so an empty table gives an empty list.
      final List<PendingOfflineData> _result = new ArrayList<PendingOfflineData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingOfflineData _item;
        _item = new PendingOfflineData();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each string column is checked for SQL NULL, so the field mirrors the bindNull path used
        // when writing.
        if (_cursor.isNull(_cursorIndexOfClassTaskName)) {
          _item.classTaskName = null;
        } else {
          _item.classTaskName = _cursor.getString(_cursorIndexOfClassTaskName);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _item.data = null;
        } else {
          _item.data = _cursor.getString(_cursorIndexOfData);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the query returned to
      // its pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column is read with plain cursor getters and needs no type
   * converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
