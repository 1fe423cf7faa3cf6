/*
 * Implements Trailer2CheckListDao on a Room database. The constructor compiles three reusable
 * write statements against the single database it is given. insert, update and deleteByManifestId
 * each run one of these statements in a transaction of their own, so a failure rolls that write
 * back. The three read methods bind their arguments into a pooled query and copy each row's id,
 * manifestId and checkListData into a new object, closing the cursor and releasing the query on
 * every path.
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
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Trailer2CheckListDao_Impl implements Trailer2CheckListDao {
  // Database that every statement, query and transaction in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Trailer2CheckList> __insertionAdapterOfTrailer2CheckList;

  private final EntityDeletionOrUpdateAdapter<Trailer2CheckList> __updateAdapterOfTrailer2CheckList;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByManifestId;

  public Trailer2CheckListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert helper; the query text and the bind order must agree, with parameters 1, 2 and 3
    // taking id, manifestId and checkListData.
    this.__insertionAdapterOfTrailer2CheckList = new EntityInsertionAdapter<Trailer2CheckList>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted without an
        // explicit id while id 7 is stored as 7; OR ABORT makes a constraint conflict throw
        // instead of replacing a row.
        return "INSERT OR ABORT INTO `Trailer2CheckList` (`id`,`manifestId`,`checkListData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trailer2CheckList value) {
        stmt.bindLong(1, value.id);
        // Null strings are bound as SQL NULL rather than passed to bindString.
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
    // Update helper matching rows by id; parameter 4 binds the same id as parameter 1, so the row
    // whose id equals the entity's id is rewritten, and if no row has it nothing changes.
    this.__updateAdapterOfTrailer2CheckList = new EntityDeletionOrUpdateAdapter<Trailer2CheckList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Trailer2CheckList` SET `id` = ?,`manifestId` = ?,`checkListData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Trailer2CheckList value) {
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
        stmt.bindLong(4, value.id);
      }
    };
    // One compiled DELETE statement shared across calls; each use must acquire it and release it
    // afterwards.
    this.__preparedStmtOfDeleteByManifestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Trailer2CheckList where manifestId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Trailer2CheckList trailer2CheckList) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert did not throw, so endTransaction in
    // the finally block commits on success and rolls back otherwise.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTrailer2CheckList.insert(trailer2CheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Trailer2CheckList trailer2CheckList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTrailer2CheckList.handle(trailer2CheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByManifestId(final String manifestId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction starts, and it is released
    // only after the transaction ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByManifestId.acquire();
    int _argIndex = 1;
    // A null manifestId is bound as NULL, and because manifestId = NULL is never true in SQL, no
    // row is deleted.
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
  public List<Trailer2CheckList> getTrailer2CheckList(final String manifestId) {
    final String _sql = "SELECT * FROM Trailer2CheckList where manifestId = ? ";
    // Pooled query sized for one argument; it must be released once the cursor is done.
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
      // Column positions are looked up once by name, throw if the result lacks a column, and are
      // then reused for every row.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfCheckListData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkListData");
      // An empty result gives an empty list, never null; a null manifestId also gives an empty
      // list because it matches no row.
      final List<Trailer2CheckList> _result = new ArrayList<Trailer2CheckList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Trailer2CheckList _item;
        _item = new Trailer2CheckList();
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
      // The cursor is closed and the query released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same query and column mapping as getTrailer2CheckList, but copies each row into a
  // CheckList instead.
  @Override
  public List<CheckList> getCheckLists(final String manifestId) {
    final String _sql = "SELECT * FROM Trailer2CheckList where manifestId = ? ";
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
  public Trailer2CheckList getCheckListById(final String manifestId, final String dataLike) {
    // The pattern wraps dataLike in % wildcards, so "ab" becomes "%ab%" and matches any
    // checkListData that contains ab. SQLite's LIKE ignores ASCII case by default, and any % or _
    // inside dataLike still acts as a wildcard. A null argument makes the condition NULL, so
    // nothing matches.
    final String _sql = "SELECT * FROM Trailer2CheckList where manifestId = ?  and checkListData LIKE '%' || ? || '%'";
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
      final Trailer2CheckList _result;
      // Only the first matching row is read; with no ORDER BY, SQLite decides which row comes
      // first when several match, and null is returned when none match.
      if(_cursor.moveToFirst()) {
        _result = new Trailer2CheckList();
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
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed because every column maps to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
