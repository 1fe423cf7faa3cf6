/*
 * Implements MobilityHistoryDao on a Room database by turning each call into SQL on the
 * MobilityHistory table and mapping result rows back into MobilityHistory objects. The constructor
 * builds the write statements once: an insertion adapter, an update adapter keyed on id, and two
 * shared delete statements. Each write runs inside its own transaction. Each read acquires a
 * pooled query, binds its arguments, copies every column by name into new objects, and closes the
 * cursor and releases the query in a finally block. Every method first asserts that no suspending
 * transaction is open on the calling thread.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.MobilityHistory;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MobilityHistoryDao_Impl implements MobilityHistoryDao {
  // The single database handle that every adapter, shared statement and query in this class runs
  // against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<MobilityHistory> __insertionAdapterOfMobilityHistory;

  private final EntityDeletionOrUpdateAdapter<MobilityHistory> __updateAdapterOfMobilityHistory;

  // A SharedSQLiteStatement keeps one compiled statement for reuse, so callers must pair acquire
  // with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MobilityHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMobilityHistory = new EntityInsertionAdapter<MobilityHistory>(__db) {
      @Override
      public String createQuery() {
        // Because of nullif(?, 0), an id of 0 is bound as NULL and SQLite picks the row id itself,
        // while any other id, say 7, is stored as given. OR ABORT makes a constraint violation
        // fail this statement and undo its changes instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `MobilityHistory` (`id`,`historyId`,`jobId`,`actionId`,`title`,`workflows`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobilityHistory value) {
        // The id is bound as a long, but it is read back with getInt, so only int-range ids
        // round-trip.
        stmt.bindLong(1, value.id);
        // Each nullable string is bound with bindNull because bindString does not accept null. The
        // parameter numbers must follow the column order in the query above.
        if (value.historyId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.historyId);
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
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.workflows == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.workflows);
        }
      }
    };
    this.__updateAdapterOfMobilityHistory = new EntityDeletionOrUpdateAdapter<MobilityHistory>(__db) {
      @Override
      public String createQuery() {
        // The id column is both set and matched, and both values come from value.id, so the row
        // keeps its id. A row is found only if its stored id equals the entity's id.
        return "UPDATE OR ABORT `MobilityHistory` SET `id` = ?,`historyId` = ?,`jobId` = ?,`actionId` = ?,`title` = ?,`workflows` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobilityHistory value) {
        stmt.bindLong(1, value.id);
        if (value.historyId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.historyId);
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
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.workflows == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.workflows);
        }
        // Parameter 7 fills the WHERE clause. If no row has this id, the update changes nothing
        // and no error is raised.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MobilityHistory where jobId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM MobilityHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(final MobilityHistory mobilityHistory) {
    __db.assertNotSuspendingTransaction();
    // The transaction commits only if setTransactionSuccessful is reached. An exception from the
    // insert skips that call, so endTransaction rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMobilityHistory.insert(mobilityHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MobilityHistory mobilityHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows updated, and this method discards it, so callers cannot
      // tell whether a row matched.
      __updateAdapterOfMobilityHistory.handle(mobilityHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if the shared statement is
    // already in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJobId.acquire();
    int _argIndex = 1;
    // A null jobId is bound as NULL, and in SQL "jobId = NULL" is never true, so
    // deleteByJobId(null) removes no rows, not even rows whose jobId is NULL.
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
      // The statement is released after the transaction ends, inside finally, so it goes back for
      // reuse even when the delete throws.
      __preparedStmtOfDeleteByJobId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // This runs with no WHERE clause and empties the table in one statement.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<MobilityHistory> getMobilityHistory(final String jobId, final String actionId) {
    final String _sql = "SELECT * FROM MobilityHistory where jobId = ? and actionId = ?";
    // The second argument, 2, is the number of parameters to bind. The query object comes from a
    // pool and is returned by release in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    _argIndex = 2;
    // A null actionId, like a null jobId, matches no rows, because comparing with NULL is never
    // true. In that case the method returns an empty list.
    if (actionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionId);
    }
    __db.assertNotSuspendingTransaction();
    // The first flag, false, means the cursor is not copied into memory, and the null means no
    // cancellation signal is used. The open cursor must therefore be closed by this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, and getColumnIndexOrThrow fails if one is missing, so the
      // mapping does not depend on the column order of SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfWorkflows = CursorUtil.getColumnIndexOrThrow(_cursor, "workflows");
      // The list is sized from the row count, and it is empty when no rows match.
      final List<MobilityHistory> _result = new ArrayList<MobilityHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MobilityHistory _item;
        _item = new MobilityHistory();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // isNull is checked before each getString so that SQL NULL comes back as a Java null.
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _item.historyId = null;
        } else {
          _item.historyId = _cursor.getString(_cursorIndexOfHistoryId);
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
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfWorkflows)) {
          _item.workflows = null;
        } else {
          _item.workflows = _cursor.getString(_cursorIndexOfWorkflows);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, because release returns the query to
      // the pool, where it may be reused.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MobilityHistory getMobilityHistoryById(final String historyId) {
    final String _sql = "SELECT * FROM MobilityHistory where historyId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (historyId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, historyId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfWorkflows = CursorUtil.getColumnIndexOrThrow(_cursor, "workflows");
      final MobilityHistory _result;
      // Only the first row is read. If several rows share the historyId, the rest are ignored, and
      // since the query has no ORDER BY, which row comes first is not fixed. With no match the
      // result is null.
      if(_cursor.moveToFirst()) {
        _result = new MobilityHistory();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _result.historyId = null;
        } else {
          _result.historyId = _cursor.getString(_cursorIndexOfHistoryId);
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
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfWorkflows)) {
          _result.workflows = null;
        } else {
          _result.workflows = _cursor.getString(_cursorIndexOfWorkflows);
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

  @Override
  public List<MobilityHistory> getJobMobilityHistory(final String jobId) {
    // Same mapping as getMobilityHistory, but filtered on jobId alone, so it returns rows for
    // every actionId of that job.
    final String _sql = "SELECT * FROM MobilityHistory where jobId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "historyId");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfWorkflows = CursorUtil.getColumnIndexOrThrow(_cursor, "workflows");
      final List<MobilityHistory> _result = new ArrayList<MobilityHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MobilityHistory _item;
        _item = new MobilityHistory();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfHistoryId)) {
          _item.historyId = null;
        } else {
          _item.historyId = _cursor.getString(_cursorIndexOfHistoryId);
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
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfWorkflows)) {
          _item.workflows = null;
        } else {
          _item.workflows = _cursor.getString(_cursorIndexOfWorkflows);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The list is empty because every column maps directly to an int or a String, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
