/*
 * Implements Trailer1CheckListDao over a RoomDatabase with an insert adapter, an update adapter
 * and one reusable delete-by-manifest statement, all built once in the constructor. Each write
 * runs in its own transaction that commits only when the statement finishes without throwing.
 * Three reads bind their arguments into pooled queries and walk a cursor, copying id, manifestId
 * and checkListData into new objects. Two reads return every row of a manifest, typed as
 * Trailer1CheckList or as CheckList, and one returns the first row whose data contains a given
 * text.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Trailer1CheckListDao_Impl implements Trailer1CheckListDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Trailer1CheckList> __insertionAdapterOfTrailer1CheckList;

  private final EntityDeletionOrUpdateAdapter<Trailer1CheckList> __updateAdapterOfTrailer1CheckList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByManifestId;

  public Trailer1CheckListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrailer1CheckList = new EntityInsertionAdapter<Trailer1CheckList>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is sent as NULL through nullif, so a fresh object does not insert key 0. A
        // non-zero id such as 4 is inserted as 4.
        return "INSERT OR ABORT INTO `Trailer1CheckList` (`id`,`manifestId`,`checkListData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trailer1CheckList value) {
        stmt.bindLong(1, value.id);
        if (value.manifestId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.manifestId);
        }
        if (value.checkListData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.checkListData);
        }
      }
    };
    this.__updateAdapterOfTrailer1CheckList = new EntityDeletionOrUpdateAdapter<Trailer1CheckList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Trailer1CheckList` SET `id` = ?,`manifestId` = ?,`checkListData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trailer1CheckList value) {
        stmt.bindLong(1, value.id);
        if (value.manifestId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.manifestId);
        }
        if (value.checkListData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.checkListData);
        }
        // The id fills both SET and WHERE, so the row is matched by id and keeps it. An id with no
        // matching row updates nothing, silently.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByManifestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Trailer1CheckList where manifestId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Trailer1CheckList trailer1CheckList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrailer1CheckList.insert(trailer1CheckList);
      // Skipped when the insert throws, so endTransaction rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Trailer1CheckList trailer1CheckList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrailer1CheckList.handle(trailer1CheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByManifestId(final String manifestId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound, executed inside the transaction, then released in finally
    // after endTransaction so it can be reused.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByManifestId.acquire();
    int _argIndex = 1;
    // A null manifestId is bound as NULL, and manifestId = NULL matches no row, so nothing is
    // deleted.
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
      __preparedStmtOfDeleteByManifestId.release(_stmt);
    }
  }

  @Override
  public List<Trailer1CheckList> getTrailer1CheckList(final String manifestId) {
    final String _sql = "SELECT * FROM Trailer1CheckList where manifestId = ? ";
    // The 1 sizes the pooled query for the single manifestId placeholder.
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
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfCheckListData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkListData");
      // The list is pre-sized to the cursor's row count. A manifest with no rows gives an empty
      // list, never null.
      final List<Trailer1CheckList> _result = new ArrayList<Trailer1CheckList>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while(_cursor.moveToNext()) {
        final Trailer1CheckList _item;
        _item = new Trailer1CheckList();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _item.manifestId = null;
        } else {
          _item.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfCheckListData)) {
          _item.checkListData = null;
        } else {
          _item.checkListData = _cursor.getString(_cursorIndexOfCheckListData);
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
  public List<CheckList> getCheckLists(final String manifestId) {
    final String _sql = "SELECT * FROM Trailer1CheckList where manifestId = ? ";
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
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfCheckListData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkListData");
      // This uses the same SQL and columns as getTrailer1CheckList with only the target class
      // different, so a column change must be mirrored in both loops.
      final List<CheckList> _result = new ArrayList<CheckList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CheckList _item;
        _item = new CheckList();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _item.manifestId = null;
        } else {
          _item.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfCheckListData)) {
          _item.checkListData = null;
        } else {
          _item.checkListData = _cursor.getString(_cursorIndexOfCheckListData);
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
  public Trailer1CheckList getCheckListById(final String manifestId, final String dataLike) {
    // The argument is wrapped in % on both sides, so "tyre" matches checkListData "front tyre ok".
    // Any % or _ inside dataLike also act as wildcards, and SQLite LIKE ignores ASCII case by
    // default. A null dataLike makes the whole pattern NULL, so nothing matches.
    final String _sql = "SELECT * FROM Trailer1CheckList where manifestId = ?  and checkListData LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (manifestId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, manifestId);
    }
    _argIndex = 2;
    if (dataLike == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dataLike);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfCheckListData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkListData");
      final Trailer1CheckList _result;
      // Only the first match is returned. When the text occurs in several rows of the manifest the
      // others are ignored, and no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new Trailer1CheckList();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _result.manifestId = null;
        } else {
          _result.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfCheckListData)) {
          _result.checkListData = null;
        } else {
          _result.checkListData = _cursor.getString(_cursorIndexOfCheckListData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally returns the pooled query even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because every column is an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
