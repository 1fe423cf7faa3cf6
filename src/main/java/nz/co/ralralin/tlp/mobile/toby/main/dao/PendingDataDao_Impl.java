/*
 * Implements PendingDataDao with three adapters built once in the constructor: insert, delete by
 * id and update by id. Two read queries sit alongside them. Each write opens its own transaction
 * and commits only if the adapter returns, so a thrown abort leaves the table unchanged. Reads
 * bind their arguments into a pooled RoomSQLiteQuery, map rows by column name into new PendingData
 * objects, then close the cursor and release the query in finally blocks. getPendingData returns
 * the whole queue in id order. getPendingDataByUserAPI finds one queued row of a user and API
 * whose data contains a given text.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;

/**
 * Binds entity fields to fixed SQL and maps cursor rows back; every write runs in its own
 * transaction.
 */
@SuppressWarnings("unchecked")
public final class PendingDataDao_Impl implements PendingDataDao {
  /**
   * All adapters and queries run synchronously against this database on the caller's thread.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PendingData> __insertionAdapterOfPendingData;

  /**
   * Binds only id, so every other field of the passed object is ignored by delete.
   */
  private final EntityDeletionOrUpdateAdapter<PendingData> __deletionAdapterOfPendingData;

  /**
   * Binds five placeholders: the four columns, then id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<PendingData> __updateAdapterOfPendingData;

  public PendingDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPendingData = new EntityInsertionAdapter<PendingData>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL via nullif, so SQLite picks the next key; any other id is
        // stored as given and a clash aborts with an exception.
        return "INSERT OR ABORT INTO `PendingData` (`id`,`userName`,`apiAddress`,`data`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingData value) {
        // Placeholder order follows the column list above: id, userName, apiAddress, data. Null
        // strings are bound as SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.apiAddress == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.apiAddress);
        }
        if (value.data == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.data);
        }
      }
    };
    this.__deletionAdapterOfPendingData = new EntityDeletionOrUpdateAdapter<PendingData>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone; a row with no matching id deletes nothing and raises no error.
        return "DELETE FROM `PendingData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingData value) {
        // The key SQLite assigns on insert is not copied back into the object. An object just
        // inserted with id 0 deletes nothing, so pass one read back from a query.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfPendingData = new EntityDeletionOrUpdateAdapter<PendingData>(__db) {
      @Override
      public String createQuery() {
        // id fills both the SET and the WHERE, so an update can never move a row to a new id; a
        // missing id updates nothing.
        return "UPDATE OR ABORT `PendingData` SET `id` = ?,`userName` = ?,`apiAddress` = ?,`data` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PendingData value) {
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.apiAddress == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.apiAddress);
        }
        if (value.data == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.data);
        }
        // The fifth placeholder is the WHERE id, the same value as the first.
        stmt.bindLong(5, value.id);
      }
    };
  }

  /**
   * A duplicate non-zero id aborts the insert. The exception leaves before
   * setTransactionSuccessful, and endTransaction rolls back.
   */
  @Override
  public void insert(final PendingData pendingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPendingData.insert(pendingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with this id. The affected count from handle is dropped, so the caller cannot
   * tell whether a row was removed.
   */
  @Override
  public void delete(final PendingData pendingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPendingData.handle(pendingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites all four columns of the row with this id inside one transaction.
   */
  @Override
  public void update(final PendingData pendingData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPendingData.handle(pendingData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PendingData> getPendingData() {
    final String _sql = "SELECT * FROM PendingData ORDER BY id";
    // The query has no placeholders, so the pooled query is acquired for zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfApiAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAddress");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // In queue order; an empty table returns an empty list, never null.
      final List<PendingData> _result = new ArrayList<PendingData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PendingData _item;
        _item = new PendingData();
        // The id is read with getInt to match the int field that delete and update bind back.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfApiAddress)) {
          _item.apiAddress = null;
        } else {
          _item.apiAddress = _cursor.getString(_cursorIndexOfApiAddress);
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
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Binds userName, apiAddress and itemId in that order. For example, user u1, api A and itemId 42
   * match a row of u1 and A whose data contains 42 anywhere, which includes data holding 420 or
   * 142.
   */
  @Override
  public PendingData getPendingDataByUserAPI(final String userName, final String api, final String itemId) {
    // The pattern is built in SQL: itemId "abc" becomes %abc%. A null itemId makes the whole
    // pattern NULL, so no row matches.
    final String _sql = "SELECT * FROM PendingData where userName = ? and apiAddress = ? and data LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userName or api binds NULL, which equals nothing, so the method returns null.
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    if (api == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, api);
    }
    _argIndex = 3;
    if (itemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, itemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfApiAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAddress");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final PendingData _result;
      // When several rows match, only the first is returned. No match gives null.
      if(_cursor.moveToFirst()) {
        _result = new PendingData();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _result.userName = null;
        } else {
          _result.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfApiAddress)) {
          _result.apiAddress = null;
        } else {
          _result.apiAddress = _cursor.getString(_cursorIndexOfApiAddress);
        }
        if (_cursor.isNull(_cursorIndexOfData)) {
          _result.data = null;
        } else {
          _result.data = _cursor.getString(_cursorIndexOfData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled query are released on every path, including a failure while mapping
      // the row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed; every column is a plain integer or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
