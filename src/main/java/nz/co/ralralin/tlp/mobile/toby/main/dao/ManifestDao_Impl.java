/*
 * Stores and reads Manifest rows with the columns id, userName, manifestId, status, manifestData
 * and checklistManifestData. The insert, update and delete-by-user statements are built once in
 * the constructor and reused. Each write first checks that no suspending transaction is open, then
 * runs inside its own transaction that is committed only if the statement returns. The two reads
 * keep only rows whose status is exactly 'In Progress': one returns all of them for a user, the
 * other returns the first for a manifest id. Each read copies the cursor columns into new Manifest
 * objects.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Manifest;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ManifestDao_Impl implements ManifestDao {
  // Database shared by every statement and transaction in this class.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Manifest> __insertionAdapterOfManifest;

  private final EntityDeletionOrUpdateAdapter<Manifest> __updateAdapterOfManifest;

  // One compiled DELETE, acquired and released around each deleteByUser call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public ManifestDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfManifest = new EntityInsertionAdapter<Manifest>(__db) {
      @Override
      public String createQuery() {
        // A zero id goes in as NULL through nullif, so the database supplies the key: id 0 is
        // written as NULL, while id 12 is written as 12. OR ABORT throws if the values break a
        // table constraint.
        return "INSERT OR ABORT INTO `Manifest` (`id`,`userName`,`manifestId`,`status`,`manifestData`,`checklistManifestData`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Manifest value) {
        // Parameters 2 to 6 follow the column order of the INSERT text. A null String must go
        // through bindNull, not bindString.
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.manifestId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.manifestId);
        }
        if (value.status == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.status);
        }
        if (value.manifestData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.manifestData);
        }
        if (value.checklistManifestData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.checklistManifestData);
        }
      }
    };
    this.__updateAdapterOfManifest = new EntityDeletionOrUpdateAdapter<Manifest>(__db) {
      @Override
      public String createQuery() {
        // Parameter 7 is the WHERE key, taken from the same id as parameter 1, so the row keeps
        // its id. If no row has that id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `Manifest` SET `id` = ?,`userName` = ?,`manifestId` = ?,`status` = ?,`manifestData` = ?,`checklistManifestData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Manifest value) {
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.manifestId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.manifestId);
        }
        if (value.status == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.status);
        }
        if (value.manifestData == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.manifestData);
        }
        if (value.checklistManifestData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.checklistManifestData);
        }
        // Binding parameter 7 is required; without it the WHERE clause would have no value and no
        // row would match.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every manifest for the user, whatever its status. A null userName binds NULL,
        // which "=" never matches, so no rows are removed.
        final String _query = "DELETE FROM Manifest where userName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Manifest manifest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfManifest.insert(manifest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Manifest manifest) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is discarded.
      __updateAdapterOfManifest.handle(manifest);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUser(final String userName) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared, so release in the finally block runs after endTransaction, even if
    // the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    int _argIndex = 1;
    if (userName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  @Override
  public List<Manifest> getManifests(final String userName) {
    // Only rows whose status is exactly 'In Progress' are returned, sorted by manifestId. For
    // example, a user with ids "B" and "A" in progress and "C" in another status gets [A, B].
    final String _sql = "SELECT * FROM Manifest where userName = ? and status='In Progress' order by manifestId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfManifestData = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestData");
      final int _cursorIndexOfChecklistManifestData = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistManifestData");
      // The list is sized from the cursor's row count. When no rows match, the result is an empty
      // list, never null.
      final List<Manifest> _result = new ArrayList<Manifest>(_cursor.getCount());
      // moveToNext starts before the first row, so every row is visited once, and each one becomes
      // a new Manifest.
      while(_cursor.moveToNext()) {
        final Manifest _item;
        _item = new Manifest();
        // id is read as an int, while the write paths bind it as a long.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _item.manifestId = null;
        } else {
          _item.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _item.status = null;
        } else {
          _item.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfManifestData)) {
          _item.manifestData = null;
        } else {
          _item.manifestData = _cursor.getString(_cursorIndexOfManifestData);
        }
        if (_cursor.isNull(_cursorIndexOfChecklistManifestData)) {
          _item.checklistManifestData = null;
        } else {
          _item.checklistManifestData = _cursor.getString(_cursorIndexOfChecklistManifestData);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Manifest getManifest(final String manifestId) {
    // Also requires status 'In Progress', so a manifest whose stored status is anything else comes
    // back as null. If several rows share the id, only the first row in manifestId order is
    // mapped.
    final String _sql = "SELECT * FROM Manifest where manifestId = ? and status='In Progress' order by manifestId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (manifestId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, manifestId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfManifestData = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestData");
      final int _cursorIndexOfChecklistManifestData = CursorUtil.getColumnIndexOrThrow(_cursor, "checklistManifestData");
      final Manifest _result;
      // moveToFirst returns false on an empty result, and that false is what produces the null
      // return.
      if(_cursor.moveToFirst()) {
        _result = new Manifest();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _result.userName = null;
        } else {
          _result.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _result.manifestId = null;
        } else {
          _result.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _result.status = null;
        } else {
          _result.status = _cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursor.isNull(_cursorIndexOfManifestData)) {
          _result.manifestData = null;
        } else {
          _result.manifestData = _cursor.getString(_cursorIndexOfManifestData);
        }
        if (_cursor.isNull(_cursorIndexOfChecklistManifestData)) {
          _result.checklistManifestData = null;
        } else {
          _result.checklistManifestData = _cursor.getString(_cursorIndexOfChecklistManifestData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned whether mapping finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because each column is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
