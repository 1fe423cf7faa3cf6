/*
 * Implements SurchargesDao over a RoomDatabase with an insert adapter, an update adapter and two
 * reusable delete statements, all created once in the constructor. Every insert, update and delete
 * runs in its own transaction, which commits only when the statement completes, so a thrown
 * conflict leaves the table as it was. The delete and select methods bind jobId and actionId by
 * position and pass Java null as SQL NULL. The lookup maps at most one cursor row into a new
 * Surcharges.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SurchargesDao_Impl implements SurchargesDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Surcharges> __insertionAdapterOfSurcharges;

  private final EntityDeletionOrUpdateAdapter<Surcharges> __updateAdapterOfSurcharges;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobIdAndActionId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  public SurchargesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSurcharges = new EntityInsertionAdapter<Surcharges>(__db) {
      @Override
      public String createQuery() {
        // nullif sends an id of 0 as NULL, so a new object never stores key 0, while any other id
        // is bound as given. Null string fields become SQL NULL rather than failing the bind.
        return "INSERT OR ABORT INTO `Surcharges` (`id`,`jobId`,`actionId`,`surchargeData`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Surcharges value) {
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.actionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.actionId);
        }
        if (value.surchargeData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.surchargeData);
        }
      }
    };
    this.__updateAdapterOfSurcharges = new EntityDeletionOrUpdateAdapter<Surcharges>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `Surcharges` SET `id` = ?,`jobId` = ?,`actionId` = ?,`surchargeData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Surcharges value) {
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.actionId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.actionId);
        }
        if (value.surchargeData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.surchargeData);
        }
        // Parameter 5 repeats the id for the WHERE clause, so the row is found by id and all three
        // text columns are overwritten. Null fields on the object set those columns to NULL.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobIdAndActionId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Surcharges where jobId = ? and actionId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Surcharges where jobId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Surcharges surcharges) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSurcharges.insert(surcharges);
      // Reached only when the insert did not throw, so an ABORT conflict leaves endTransaction to
      // roll back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Surcharges surcharges) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSurcharges.handle(surcharges);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobIdAndActionId(final String jobId, final String actionId) {
    __db.assertNotSuspendingTransaction();
    // The statement is shared across calls, so the arguments are bound before the transaction and
    // the statement is released in finally after endTransaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJobIdAndActionId.acquire();
    int _argIndex = 1;
    // A null jobId or actionId is bound as NULL. Because jobId = NULL is never true in SQL, such a
    // call deletes no rows.
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    _argIndex = 2;
    if (actionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, actionId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByJobIdAndActionId.release(_stmt);
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // This removes every surcharge row for the job, whatever its action. For example, job "J1"
    // with actions "A" and "B" loses both rows.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJobId.acquire();
    int _argIndex = 1;
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByJobId.release(_stmt);
    }
  }

  @Override
  public Surcharges getSurcharges(final String jobId, final String actionId) {
    final String _sql = "SELECT * FROM Surcharges where jobId = ? and actionId = ?";
    // The 2 sizes the pooled query for the two placeholders that are bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    _argIndex = 2;
    if (actionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfSurchargeData = CursorUtil.getColumnIndexOrThrow(_cursor, "surchargeData");
      final Surcharges _result;
      // Only the first matching row is mapped. No match, or a null argument, gives null, and if
      // one pair has several rows the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Surcharges();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _result.actionId = null;
        } else {
          _result.actionId = _cursor.getString(_cursorIndexOfActionId);
        }
        if (_cursor.isNull(_cursorIndexOfSurchargeData)) {
          _result.surchargeData = null;
        } else {
          _result.surchargeData = _cursor.getString(_cursorIndexOfSurchargeData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when a missing column makes
      // getColumnIndexOrThrow throw.
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because all columns are plain ints and strings that need no converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
