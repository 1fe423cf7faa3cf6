/*
 * Implements ItemDao on the Room database. insert and update bind an Item's id, jobId and itemData
 * into cached statements, deleteByJobId reuses one shared prepared statement, and getItem acquires
 * a pooled query per call and maps only the first row of its cursor. Each method checks that it is
 * not called inside a suspending transaction, and each gives back its statement or cursor in
 * finally.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;

/**
 * Reads and writes Item rows keyed by jobId, each write in its own transaction.
 */
@SuppressWarnings("unchecked")
public final class ItemDao_Impl implements ItemDao {
  /**
   * The database that each statement and transaction below runs on; the constructor builds the
   * adapters and the shared delete statement on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Item> __insertionAdapterOfItem;

  private final EntityDeletionOrUpdateAdapter<Item> __updateAdapterOfItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  public ItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfItem = new EntityInsertionAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // nullif writes an id of 0 as NULL instead of 0, and any other id as given; OR ABORT makes
        // a constraint clash throw instead of replacing the row.
        return "INSERT OR ABORT INTO `Item` (`id`,`jobId`,`itemData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        // The parameter order matches the column list; a null jobId or itemData is bound with
        // bindNull, since bindString does not take null.
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.itemData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.itemData);
        }
      }
    };
    this.__updateAdapterOfItem = new EntityDeletionOrUpdateAdapter<Item>(__db) {
      @Override
      public String createQuery() {
        // Matches the row by id and rewrites all three columns; when no row has that id, nothing
        // changes and no error is raised.
        return "UPDATE OR ABORT `Item` SET `id` = ?,`jobId` = ?,`itemData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Item value) {
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.itemData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.itemData);
        }
        // The WHERE id is bound with the same value as the first parameter, so the row keeps its
        // key.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A jobId bound as NULL deletes nothing, because NULL never equals a value in SQL.
        final String _query = "DELETE FROM Item where jobId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Item item) {
    // Room rejects this blocking call when it is made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfItem.insert(item);
      // If the adapter throws, this mark is skipped and endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Item item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction and released in finally, after
    // endTransaction, so it can be reused by the next delete.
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
  public Item getItem(final String jobId) {
    final String _sql = "SELECT * FROM Item where jobId = ?";
    // A pooled query with one argument, released in finally after the cursor is closed.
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
      // Throws when the result lacks a column of this name, instead of reading from index -1.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfItemData = CursorUtil.getColumnIndexOrThrow(_cursor, "itemData");
      final Item _result;
      // Maps only the first row and returns null when the job has none; with several rows, SQLite
      // picks the first because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new Item();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfItemData)) {
          _result.itemData = null;
        } else {
          _result.itemData = _cursor.getString(_cursorIndexOfItemData);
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

  /**
   * Returns an empty list because no type converters are needed: every column is a plain integer
   * or text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
