/*
 * Stores and reads Compartments rows through Room; each row holds an id, a manifestId and a
 * compartmentsData string. Insert and update use adapters built once in the constructor, and each
 * call runs inside its own transaction. delete and getCompartments both match on manifestId: the
 * delete reuses one shared statement between calls, and the read takes a pooled query that it
 * releases after use. A write that breaks a constraint throws before the transaction is marked
 * successful, so endTransaction rolls it back.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Compartments;

@SuppressWarnings("unchecked")
public final class CompartmentsDao_Impl implements CompartmentsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Compartments> __insertionAdapterOfCompartments;

  private final EntityDeletionOrUpdateAdapter<Compartments> __updateAdapterOfCompartments;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public CompartmentsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompartments = new EntityInsertionAdapter<Compartments>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an object still holding the default id does
        // not insert a literal 0 key; any other id is inserted as given. OR ABORT makes a
        // constraint clash throw instead of replacing the row.
        return "INSERT OR ABORT INTO `Compartments` (`id`,`manifestId`,`compartmentsData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Compartments value) {
        stmt.bindLong(1, value.id);
        if (value.manifestId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.manifestId);
        }
        if (value.compartmentsData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.compartmentsData);
        }
      }
    };
    this.__updateAdapterOfCompartments = new EntityDeletionOrUpdateAdapter<Compartments>(__db) {
      @Override
      public String createQuery() {
        // The row is found by its current id, so the id is bound twice, at 1 and at 4. An object
        // whose id matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `Compartments` SET `id` = ?,`manifestId` = ?,`compartmentsData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Compartments value) {
        stmt.bindLong(1, value.id);
        if (value.manifestId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.manifestId);
        }
        if (value.compartmentsData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.compartmentsData);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Compartments where manifestId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Compartments compartments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompartments.insert(compartments);
      // This line runs only if the insert did not throw; without it, endTransaction would roll the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Compartments compartments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCompartments.handle(compartments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String manifestId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens and released in finally, so the
    // next delete can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    // A null manifestId binds NULL, and manifestId = NULL is never true in SQL, so nothing is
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
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Compartments getCompartments(final String manifestId) {
    final String _sql = "SELECT * FROM Compartments where manifestId = ?";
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
      final int _cursorIndexOfCompartmentsData = CursorUtil.getColumnIndexOrThrow(_cursor, "compartmentsData");
      final Compartments _result;
      // Only the first row is read. If several rows share the manifestId, which one comes first is
      // not fixed, because the query has no order. When no row matches, the method returns null.
      if (_cursor.moveToFirst()) {
        _result = new Compartments();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfManifestId)) {
          _result.manifestId = null;
        } else {
          _result.manifestId = _cursor.getString(_cursorIndexOfManifestId);
        }
        if (_cursor.isNull(_cursorIndexOfCompartmentsData)) {
          _result.compartmentsData = null;
        } else {
          _result.compartmentsData = _cursor.getString(_cursorIndexOfCompartmentsData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Columns are looked up by name and a missing one throws, but the cursor is still closed and
      // the query still released here.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
