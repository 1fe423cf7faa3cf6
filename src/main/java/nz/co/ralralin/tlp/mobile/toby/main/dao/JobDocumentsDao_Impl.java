/*
 * Stores and reads JobDocuments rows in a Room database table with the columns id, jobId and
 * documentsData. The constructor builds three reusable statements once: an insert, an update and a
 * delete. Each write method checks it is not inside a suspending transaction, then runs its
 * statement inside beginTransaction, setTransactionSuccessful and endTransaction, so an exception
 * leaves the table unchanged. The lookup builds a pooled query on each call and maps at most one
 * row back into a JobDocuments object.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.JobDocuments;

@SuppressWarnings({"unchecked", "deprecation"})
public final class JobDocumentsDao_Impl implements JobDocumentsDao {
  // Database that every statement here is compiled against and whose transactions wrap each write.
  private final RoomDatabase __db;

  // Holds one prepared INSERT that is rebound and reused on every insert call.
  private final EntityInsertionAdapter<JobDocuments> __insertionAdapterOfJobDocuments;

  private final EntityDeletionOrUpdateAdapter<JobDocuments> __updateAdapterOfJobDocuments;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  public JobDocumentsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJobDocuments = new EntityInsertionAdapter<JobDocuments>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an unsaved object leaves its key to the database:
        // id 0 is written as NULL, while id 7 is written as 7. OR ABORT makes a constraint clash,
        // such as a repeated id, throw and stop the statement.
        return "INSERT OR ABORT INTO `JobDocuments` (`id`,`jobId`,`documentsData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobDocuments value) {
        // The primitive id is always bound. Each String column needs its own null branch, because
        // a null reference is stored as SQL NULL only through bindNull.
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.documentsData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.documentsData);
        }
      }
    };
    this.__updateAdapterOfJobDocuments = new EntityDeletionOrUpdateAdapter<JobDocuments>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the object's id in parameter 4, and id is rewritten with the same
        // value. An id that matches no row changes nothing and raises no error.
        return "UPDATE OR ABORT `JobDocuments` SET `id` = ?,`jobId` = ?,`documentsData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, JobDocuments value) {
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.documentsData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.documentsData);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this jobId. A null jobId binds NULL, and in SQL "jobId = NULL"
        // matches nothing, so nothing is deleted.
        final String _query = "DELETE FROM JobDocuments where jobId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final JobDocuments jobDocuments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfJobDocuments.insert(jobDocuments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final JobDocuments jobDocuments) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but the count is dropped here, so the caller
      // cannot tell whether the row existed.
      __updateAdapterOfJobDocuments.handle(jobDocuments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must go back through release in the finally block, even after a
    // failure, so that later calls can acquire it again.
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
  public JobDocuments getJobDocuments(final String jobId) {
    // Maps only the first row the cursor returns when several share a jobId. No match, including a
    // null jobId, yields null.
    final String _sql = "SELECT * FROM JobDocuments where jobId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for no cursor copy and null passes no cancellation signal, so the cursor reads
    // straight from the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, before the row is read, and the lookup throws if a
      // column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfDocumentsData = CursorUtil.getColumnIndexOrThrow(_cursor, "documentsData");
      final JobDocuments _result;
      if(_cursor.moveToFirst()) {
        _result = new JobDocuments();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfDocumentsData)) {
          _result.documentsData = null;
        } else {
          _result.documentsData = _cursor.getString(_cursorIndexOfDocumentsData);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and returning the pooled query happen on every exit path, including a
      // throw during mapping.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty list: every column maps straight to an int or a String, so no type converters are
  // involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
