/*
 * Implements VehicleCheckListDao on Room, mapping objects to a table with three columns: id,
 * manifestId and checkListData. The constructor builds an insertion adapter, an update adapter
 * keyed by id and one reusable DELETE statement, and the write methods reuse these on every call.
 * Each write runs in its own transaction on the shared RoomDatabase. Each read binds its arguments
 * into a pooled query, walks the cursor and copies the columns into new objects. Every method
 * first calls assertNotSuspendingTransaction, and each releases its cursor, query or statement in
 * a finally block, so pooled objects are returned even when the SQL throws.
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
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;

@SuppressWarnings(value = {"unchecked", "deprecation"})
public final class VehicleCheckListDao_Impl implements VehicleCheckListDao {
  // Database that every adapter and statement is created against; every method begins and ends its
  // transactions on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VehicleCheckList> __insertionAdapterOfVehicleCheckList;

  // Update adapter whose statement finds the row by the object's id, so an object whose id is not
  // in the table changes nothing.
  private final EntityDeletionOrUpdateAdapter<VehicleCheckList> __updateAdapterOfVehicleCheckList;

  // Single compiled DELETE statement shared between calls; each acquire must be paired with a
  // release so the next call can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByManifestId;

  public VehicleCheckListDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVehicleCheckList = new EntityInsertionAdapter<VehicleCheckList>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an object that was never given an id is not stored
        // under a literal key of 0. OR ABORT makes a constraint conflict throw and undoes only
        // this statement.
        return "INSERT OR ABORT INTO `VehicleCheckList` (`id`,`manifestId`,`checkListData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleCheckList value) {
        // Bind positions follow the column list: 1 is id, 2 is manifestId and 3 is checkListData;
        // null strings are bound as SQL NULL.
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
    this.__updateAdapterOfVehicleCheckList = new EntityDeletionOrUpdateAdapter<VehicleCheckList>(__db) {
      @Override
      public String createQuery() {
        // The id is both set and used in the WHERE clause, so an update rewrites the other two
        // columns but cannot move a row to a new id.
        return "UPDATE OR ABORT `VehicleCheckList` SET `id` = ?,`manifestId` = ?,`checkListData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleCheckList value) {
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
        // The fourth placeholder is the WHERE id. For example, an object with id 7 runs SET id = 7
        // ... WHERE id = 7.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByManifestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM VehicleCheckList where manifestId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final VehicleCheckList vehicleCheckList) {
    __db.assertNotSuspendingTransaction();
    // Even a single-row insert is wrapped in a transaction; unless setTransactionSuccessful runs
    // before endTransaction, the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVehicleCheckList.insert(vehicleCheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final VehicleCheckList vehicleCheckList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object and runs the update; if no row has a matching id, nothing changes
      // and no error is raised.
      __updateAdapterOfVehicleCheckList.handle(vehicleCheckList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByManifestId(final String manifestId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, which is bound before the transaction starts and
    // released after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByManifestId.acquire();
    int _argIndex = 1;
    // A null manifestId binds NULL. Because manifestId = NULL is never true in SQL, no rows are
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
      // release comes after endTransaction inside finally, so the shared statement is returned
      // even if the delete throws.
      __preparedStmtOfDeleteByManifestId.release(_stmt);
    }
  }

  @Override
  public List<VehicleCheckList> getVehicleCheckList(final String manifestId) {
    final String _sql = "SELECT * FROM VehicleCheckList where manifestId = ? ";
    // Pooled query sized for one argument; the release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (manifestId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, manifestId);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfCheckListData = CursorUtil.getColumnIndexOrThrow(_cursor, "checkListData");
      // The list is presized to the row count. No matching rows, or a null manifestId, yields an
      // empty list rather than null.
      final List<VehicleCheckList> _result = new ArrayList<VehicleCheckList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VehicleCheckList _item;
        _item = new VehicleCheckList();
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
    // Same query as getVehicleCheckList, but each row is copied into a CheckList with the same
    // three fields.
    final String _sql = "SELECT * FROM VehicleCheckList where manifestId = ? ";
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
  public VehicleCheckList getCheckListById(final String manifestId, final String dataLike) {
    // The second argument is wrapped in % on both sides, so it matches anywhere in checkListData.
    // For example, dataLike "A12" becomes the pattern %A12%, and any % or _ inside dataLike also
    // acts as a wildcard.
    final String _sql = "SELECT * FROM VehicleCheckList where manifestId = ? "
        + " and checkListData LIKE '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (manifestId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, manifestId);
    }
    _argIndex = 2;
    // A null dataLike makes the concatenated pattern NULL, so LIKE matches nothing and the method
    // returns null.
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
      final VehicleCheckList _result;
      // Only the first matching row is mapped and any further matches are ignored; if nothing
      // matches, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new VehicleCheckList();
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

  // Empty list, because these entity fields need no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
