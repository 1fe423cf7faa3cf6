/*
 * Implements CollectAddressDao on the Room database. insert and update bind the four columns of a
 * CollectAddress into cached statements, deleteByJobId reuses one shared prepared statement, and
 * getCollectAddress filters on both jobId and actionId and maps every matching row into a list.
 * Each call checks that it is not inside a suspending transaction and gives back its statement or
 * cursor in finally.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress;

/**
 * Room access for the CollectAddress table. Each write runs in its own transaction and rolls back
 * if the statement throws.
 */
@SuppressWarnings("unchecked")
public final class CollectAddressDao_Impl implements CollectAddressDao {
  /**
   * The database that all statements and transactions below run on; the constructor builds the
   * adapters and the shared statement on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CollectAddress> __insertionAdapterOfCollectAddress;

  private final EntityDeletionOrUpdateAdapter<CollectAddress> __updateAdapterOfCollectAddress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  public CollectAddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectAddress = new EntityInsertionAdapter<CollectAddress>(__db) {
      @Override
      public String createQuery() {
        // nullif binds an id of 0 as NULL, while any other id is stored as given; OR ABORT turns a
        // constraint clash, such as a duplicate key, into an exception.
        return "INSERT OR ABORT INTO `CollectAddress` (`id`,`jobId`,`actionId`,`addressData`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectAddress value) {
        // Each nullable text field is bound with bindNull when it is null, because bindString does
        // not accept null.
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
        if (value.addressData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.addressData);
        }
      }
    };
    this.__updateAdapterOfCollectAddress = new EntityDeletionOrUpdateAdapter<CollectAddress>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including id, on the row whose id matches; an object whose id is in
        // no row changes nothing and raises no error.
        return "UPDATE OR ABORT `CollectAddress` SET `id` = ?,`jobId` = ?,`actionId` = ?,`addressData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CollectAddress value) {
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
        if (value.addressData == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.addressData);
        }
        // The WHERE id gets the same value as the id in the SET clause, so the key itself never
        // changes.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the rows of every action of the job; a jobId bound as NULL deletes nothing.
        final String _query = "DELETE FROM CollectAddress where jobId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CollectAddress collectAddress) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollectAddress.insert(collectAddress);
      // Only a successful insert reaches this mark; if the adapter throws, endTransaction rolls
      // the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CollectAddress collectAddress) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCollectAddress.handle(collectAddress);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins, and it is released
    // in finally after endTransaction, so it returns to the pool even if the delete fails.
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
  public List<CollectAddress> getCollectAddress(final String jobId, final String actionId) {
    final String _sql = "SELECT * FROM CollectAddress where jobId = ? and actionId = ?";
    // A pooled query with two arguments; each ? is bound in order, jobId first and then actionId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (jobId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    // The index is set again for the second ?; actionId must not land on the first parameter.
    _argIndex = 2;
    if (actionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfActionId = CursorUtil.getColumnIndexOrThrow(_cursor, "actionId");
      final int _cursorIndexOfAddressData = CursorUtil.getColumnIndexOrThrow(_cursor, "addressData");
      // Sized to the row count, so no rows give an empty list and never null.
      final List<CollectAddress> _result = new ArrayList<CollectAddress>(_cursor.getCount());
      // A new cursor sits before its first row, so moveToNext visits every row in turn; the query
      // has no ORDER BY, so SQLite sets the order.
      while(_cursor.moveToNext()) {
        final CollectAddress _item;
        _item = new CollectAddress();
        _item.id = _cursor.getInt(_cursorIndexOfId);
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
        if (_cursor.isNull(_cursorIndexOfAddressData)) {
          _item.addressData = null;
        } else {
          _item.addressData = _cursor.getString(_cursorIndexOfAddressData);
        }
        _result.add(_item);
      }
      // The cursor and the pooled query are released in finally, after the list has been built.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no type converters are needed: every column is a plain integer
   * or text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
