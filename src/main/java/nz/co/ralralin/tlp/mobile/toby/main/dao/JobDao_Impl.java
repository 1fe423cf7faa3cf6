/*
 * Moves Job rows between the database and Job objects, and each method makes one pass through a
 * shared RoomDatabase handle. The constructor prepares three reusable statements on that handle:
 * an insert adapter, an update adapter and a pooled delete-by-user statement. Each write method
 * runs one of those statements inside its own transaction. Each read method takes a pooled
 * one-argument query and binds the string, or NULL when it is null. It runs the query and copies
 * every column, looked up by name, into new Job objects. The cursor is closed and the query
 * released in a finally block, so each call returns its resources even when mapping throws.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;

/**
 * Reads and writes Job rows. Active jobs are those whose status is not 'Completed'. Each write
 * runs in its own transaction and rolls back if the statement throws.
 */
@SuppressWarnings("unchecked")
public final class JobDao_Impl implements JobDao {
  /**
   * The one database handle behind every adapter, pooled statement and query in this class; all
   * transactions begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds the INSERT from createQuery and fills its eight placeholders through bind, once for
   * each Job passed in.
   */
  private final EntityInsertionAdapter<Job> __insertionAdapterOfJob;

  /**
   * Used only by update; its handle method binds a Job and runs the UPDATE, and the count of
   * changed rows it yields is dropped here.
   */
  private final EntityDeletionOrUpdateAdapter<Job> __updateAdapterOfJob;

  /**
   * Holds one compiled DELETE for reuse; deleteByUser must pair acquire with release so the next
   * caller can take it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  /**
   * Only prepares the adapters; no rows are read or written until a DAO method is called.
   */
  public JobDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfJob = new EntityInsertionAdapter<Job>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL, so the table assigns the key for a new row. A clash on any
        // given id aborts the insert.
        return "INSERT OR ABORT INTO `Job` (`id`,`userName`,`jobId`,`actionId`,`movementId`,`manifestId`,`status`,`jobData`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Job value) {
        // Positions 1 to 8 follow the column list of the INSERT, and id is bound as a plain number
        // so that nullif can turn 0 into NULL.
        stmt.bindLong(1, value.id);
        // A null string field is bound as SQL NULL rather than as text, and the read methods turn
        // NULL back into a Java null.
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.jobId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.jobId);
        }
        if (value.actionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.actionId);
        }
        if (value.movementId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.movementId);
        }
        if (value.manifestId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.manifestId);
        }
        // A null status is stored as NULL. The active-job queries then leave the row out because
        // NULL <> 'Completed' is not true: 'Open' passes, 'Completed' and NULL do not.
        if (value.status == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.status);
        }
        if (value.jobData == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.jobData);
        }
      }
    };
    this.__updateAdapterOfJob = new EntityDeletionOrUpdateAdapter<Job>(__db) {
      @Override
      public String createQuery() {
        // All eight columns are overwritten and the same id binds SET and WHERE, so the key never
        // changes; an id with no stored row updates nothing.
        return "UPDATE OR ABORT `Job` SET `id` = ?,`userName` = ?,`jobId` = ?,`actionId` = ?,`movementId` = ?,`manifestId` = ?,`status` = ?,`jobData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Job value) {
        // Positions 1 to 8 fill the SET list in the same order as the insert binding, and position
        // 9 is the WHERE key.
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.jobId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.jobId);
        }
        if (value.actionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.actionId);
        }
        if (value.movementId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.movementId);
        }
        if (value.manifestId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.manifestId);
        }
        if (value.status == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.status);
        }
        if (value.jobData == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.jobData);
        }
        // The WHERE key repeats value.id, so a Job with id 7 runs SET id = 7, ... WHERE id = 7 and
        // overwrites only that row.
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No status filter: removes the user's jobs of every status.
        final String _query = "DELETE FROM JOB where userName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Job job) {
    // Checks first that the caller is not inside a suspending transaction, so the blocking work
    // below cannot start in that state.
    __db.assertNotSuspendingTransaction();
    // When the caller already holds a transaction, this one nests inside it, and the outer
    // transaction decides whether the insert is committed.
    __db.beginTransaction();
    try {
      // The new row id is not copied back into job, so a Job inserted with id 0 still holds 0
      // afterwards and update with that object would match no row.
      __insertionAdapterOfJob.insert(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Job job) {
    // Same check as in insert, before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed update skips setTransactionSuccessful and is rolled back by endTransaction.
      __updateAdapterOfJob.handle(job);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUser(final String user) {
    // Checked before the pooled statement is taken, so a failed check leaves nothing to release.
    __db.assertNotSuspendingTransaction();
    // Takes the shared DELETE statement; from here until the finally block no other caller can use
    // it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    int _argIndex = 1;
    // A null user binds NULL, and userName = NULL is never true, so the delete removes no rows.
    if (user == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, user);
    }
    // Binding happens before the transaction because binding does not touch the database.
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so the caller cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the delete throws, so the shared statement
      // can be reused.
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  @Override
  public List<Job> getAllJobByUser(final String user) {
    // JOB here and `Job` in the insert name the same table, since SQLite ignores case in table
    // names.
    final String _sql = "SELECT * FROM JOB where userName = ?";
    // Takes a pooled query with one argument slot; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null user matches no row, so the result is an empty list.
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as it comes back, without copying it into memory first, and null
    // means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. If a column is missing, the
      // call throws here and the finally block still closes the cursor.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfJobData = CursorUtil.getColumnIndexOrThrow(_cursor, "jobData");
      // Every status is returned. No match gives an empty list, never null.
      final List<Job> _result = new ArrayList<Job>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final Job _item;
        _item = new Job();
        // id is read with getInt, so the Job holds the stored key as an int.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _item.actionId = null;
        } else {
          _item.actionId = _cursor.getString(_cursorIndexOfActionId);
        }
        if (_cursor.isNull(_cursorIndexOfMovementId)) {
          _item.movementId = null;
        } else {
          _item.movementId = _cursor.getString(_cursorIndexOfMovementId);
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
        if (_cursor.isNull(_cursorIndexOfJobData)) {
          _item.jobData = null;
        } else {
          _item.jobData = _cursor.getString(_cursorIndexOfJobData);
        }
        // Each row gets its own new Job, so callers may change one entry without touching the
        // others.
        _result.add(_item);
      }
      // No ORDER BY is given, so the order of the jobs is not fixed.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getAllJobByUser, but only for rows whose status is set and is not 'Completed'.
   */
  @Override
  public List<Job> getActiveJobByUser(final String user) {
    // A job set 'Completed' is left out, and so is one with a NULL status.
    final String _sql = "SELECT * FROM JOB where userName = ? and status <> 'Completed'";
    // One argument slot for the user. The literal 'Completed' is written into the SQL text, not
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (user == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfJobData = CursorUtil.getColumnIndexOrThrow(_cursor, "jobData");
      // The capacity is set from the row count so the list does not grow while it is filled.
      final List<Job> _result = new ArrayList<Job>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Job _item;
        _item = new Job();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _item.actionId = null;
        } else {
          _item.actionId = _cursor.getString(_cursorIndexOfActionId);
        }
        if (_cursor.isNull(_cursorIndexOfMovementId)) {
          _item.movementId = null;
        } else {
          _item.movementId = _cursor.getString(_cursorIndexOfMovementId);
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
        if (_cursor.isNull(_cursorIndexOfJobData)) {
          _item.jobData = null;
        } else {
          _item.jobData = _cursor.getString(_cursorIndexOfJobData);
        }
        _result.add(_item);
      }
      // There is no ORDER BY here either, so the jobs may come back in any order.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters by movementId, not by user, so jobs from every user in the movement are returned.
   */
  @Override
  public List<Job> getJobsByMovement(final String movement) {
    // Same active filter, so the list is empty once every job of the movement is completed.
    final String _sql = "SELECT * FROM JOB where movementId = ? and status <> 'Completed' order by id";
    // Like the other queries, a null movement matches no row and returns an empty list.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (movement == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, movement);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfJobData = CursorUtil.getColumnIndexOrThrow(_cursor, "jobData");
      // Rows arrive lowest id first. With ids 4, 9 and 12, for example, the list is in that order,
      // and job 9 is missing if its status is 'Completed'.
      final List<Job> _result = new ArrayList<Job>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Job _item;
        _item = new Job();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _item.actionId = null;
        } else {
          _item.actionId = _cursor.getString(_cursorIndexOfActionId);
        }
        if (_cursor.isNull(_cursorIndexOfMovementId)) {
          _item.movementId = null;
        } else {
          _item.movementId = _cursor.getString(_cursorIndexOfMovementId);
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
        if (_cursor.isNull(_cursorIndexOfJobData)) {
          _item.jobData = null;
        } else {
          _item.jobData = _cursor.getString(_cursorIndexOfJobData);
        }
        _result.add(_item);
      }
      // The list is never null and is empty when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches on the jobId column, not the integer id column, and returns one Job or null.
   */
  @Override
  public Job getJobsById(final String id) {
    // The id is the server's jobId, not the row id.
    final String _sql = "SELECT * FROM JOB where jobId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches nothing, so the result is null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfJobData = CursorUtil.getColumnIndexOrThrow(_cursor, "jobData");
      // Assigned once on each branch below, so the method returns either a full Job or null.
      final Job _result;
      // Only the first row is read; no match gives null.
      if(_cursor.moveToFirst()) {
        // When several rows share one jobId, only the first row the cursor yields is mapped. With
        // no ORDER BY, which row that is is not fixed.
        _result = new Job();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _result.userName = null;
        } else {
          _result.userName = _cursor.getString(_cursorIndexOfUserName);
        }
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
        if (_cursor.isNull(_cursorIndexOfMovementId)) {
          _result.movementId = null;
        } else {
          _result.movementId = _cursor.getString(_cursorIndexOfMovementId);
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
        if (_cursor.isNull(_cursorIndexOfJobData)) {
          _result.jobData = null;
        } else {
          _result.jobData = _cursor.getString(_cursorIndexOfJobData);
        }
      } else {
        _result = null;
      }
      // The remaining matches are ignored and closed with the cursor.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike getJobsByMovement, this has no status filter, so completed jobs of the manifest are
   * included, lowest id first.
   */
  @Override
  public List<Job> getJobsByManifest(final String manifestId) {
    final String _sql = "SELECT * FROM JOB where manifestId = ? order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null manifestId matches no row and gives an empty list.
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
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfJobData = CursorUtil.getColumnIndexOrThrow(_cursor, "jobData");
      // Filled in cursor order, which the query sets by ascending id.
      final List<Job> _result = new ArrayList<Job>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Job _item;
        _item = new Job();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
        }
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _item.jobId = null;
        } else {
          _item.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfActionId)) {
          _item.actionId = null;
        } else {
          _item.actionId = _cursor.getString(_cursorIndexOfActionId);
        }
        if (_cursor.isNull(_cursorIndexOfMovementId)) {
          _item.movementId = null;
        } else {
          _item.movementId = _cursor.getString(_cursorIndexOfMovementId);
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
        if (_cursor.isNull(_cursorIndexOfJobData)) {
          _item.jobData = null;
        } else {
          _item.jobData = _cursor.getString(_cursorIndexOfJobData);
        }
        _result.add(_item);
      }
      // Returns a new list on each call; the caller owns it, and nothing here keeps it.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed; every column is a plain integer or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    // Returns an empty list because the mapping reads and binds only integers and strings.
    return Collections.emptyList();
  }
}
