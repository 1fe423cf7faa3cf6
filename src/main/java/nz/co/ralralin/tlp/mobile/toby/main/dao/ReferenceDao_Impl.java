/*
 * Implements ReferenceDao on one RoomDatabase. Inserts and updates pass a Reference through
 * adapters bound in the order id, jobId, referenceData. Deletion by job id reuses one compiled
 * statement. The lookup binds the job id into a pooled query and maps at most the first matching
 * row. Every write runs in its own transaction, which is rolled back if the statement throws
 * before it is marked successful.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Reference;

@SuppressWarnings("unchecked")
public final class ReferenceDao_Impl implements ReferenceDao {
  /**
   * Owns every statement and transaction used below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Reference> __insertionAdapterOfReference;

  private final EntityDeletionOrUpdateAdapter<Reference> __updateAdapterOfReference;

  /**
   * Compiled once and reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  public ReferenceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReference = new EntityInsertionAdapter<Reference>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an id of 0 as NULL, so the database assigns the key for a new Reference.
        // OR ABORT throws and undoes the statement on a constraint clash.
        return "INSERT OR ABORT INTO `Reference` (`id`,`jobId`,`referenceData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reference value) {
        // Placeholders are one-based and follow the column list; null String fields become SQL
        // NULL.
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.referenceData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.referenceData);
        }
      }
    };
    this.__updateAdapterOfReference = new EntityDeletionOrUpdateAdapter<Reference>(__db) {
      @Override
      public String createQuery() {
        // The id fills both SET and WHERE, so it is never changed. A Reference whose id is not
        // stored updates nothing, silently.
        return "UPDATE OR ABORT `Reference` SET `id` = ?,`jobId` = ?,`referenceData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Reference value) {
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.referenceData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.referenceData);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null jobId binds as NULL, and jobId = NULL is never true in SQL, so nothing is
        // deleted.
        final String _query = "DELETE FROM Reference where jobId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Reference reference) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReference.insert(reference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Reference reference) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfReference.handle(reference);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // Gives the shared statement if it is free, or a new one otherwise; the finally block releases
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJobId.acquire();
    int _argIndex = 1;
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    // The argument is bound first; only the execution runs inside the transaction.
    __db.beginTransaction();
    try {
      // Removes all rows for the job, whether zero or many; the count is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByJobId.release(_stmt);
    }
  }

  @Override
  public Reference getReference(final String jobId) {
    final String _sql = "SELECT * FROM Reference where jobId = ? ";
    // Borrows a pooled query with room for one argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobId == null) {
      // A null jobId never matches, so the method then returns null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfReferenceData = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceData");
      final Reference _result;
      // Only the first row is mapped. Without ORDER BY, the choice among several rows that share a
      // job id is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new Reference();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfReferenceData)) {
          _result.referenceData = null;
        } else {
          _result.referenceData = _cursor.getString(_cursorIndexOfReferenceData);
        }
      } else {
        // No match gives null, which callers must handle.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, so the cursor is closed and the pooled query released even if mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no column needs a type converter.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
