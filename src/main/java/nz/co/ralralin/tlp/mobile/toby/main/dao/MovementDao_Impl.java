/*
 * Implements MovementDao over a RoomDatabase. The constructor builds one insertion adapter, one
 * update adapter and one shared delete statement, and every later call reuses them. Writes bind
 * each Movement field to a numbered placeholder, using NULL for null strings. Each write runs
 * inside a transaction that commits only after the statement returns. The three reads bind their
 * single argument, query through DBUtil, look up each column by name and copy rows into new
 * Movement objects. They close the cursor and release the query in a finally block.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.Movement;

/**
 * Reads and writes Movement rows. Each write runs in its own transaction and rolls back if the
 * statement throws.
 */
@SuppressWarnings("unchecked")
public final class MovementDao_Impl implements MovementDao {
  /**
   * Every adapter and statement below is tied to this database. Each method calls
   * assertNotSuspendingTransaction before using it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the field binding used by insert. It is built once and reused on
   * every call.
   */
  private final EntityInsertionAdapter<Movement> __insertionAdapterOfMovement;

  /**
   * Binds seven placeholders: the six columns in order, then id again for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<Movement> __updateAdapterOfMovement;

  /**
   * acquire hands out the compiled statement and release gives it back, so each use in
   * deleteByUser must pair the two.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  /**
   * Only creates the adapters, each taking its SQL from its own createQuery. The constructor runs
   * no query.
   */
  public MovementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMovement = new EntityInsertionAdapter<Movement>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL, so the table assigns the key for a new row. A clash on any
        // given id aborts the insert.
        return "INSERT OR ABORT INTO `Movement` (`id`,`userName`,`movementId`,`manifestId`,`status`,`movementData`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Movement value) {
        // Placeholder numbers follow the column list in createQuery. Swapping two of the string
        // bindings would store values in the wrong columns with no error, since all five are
        // strings.
        stmt.bindLong(1, value.id);
        // A null string field is bound with bindNull, so it is stored as SQL NULL and never passed
        // to bindString.
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.movementId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.movementId);
        }
        if (value.manifestId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.manifestId);
        }
        if (value.status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.status);
        }
        if (value.movementData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.movementData);
        }
      }
    };
    this.__updateAdapterOfMovement = new EntityDeletionOrUpdateAdapter<Movement>(__db) {
      @Override
      public String createQuery() {
        // All six columns are overwritten and the same id binds SET and WHERE, so the key never
        // changes; an id with no stored row updates nothing.
        return "UPDATE OR ABORT `Movement` SET `id` = ?,`userName` = ?,`movementId` = ?,`manifestId` = ?,`status` = ?,`movementData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Movement value) {
        // The first six placeholders follow the same order as the insert binding.
        stmt.bindLong(1, value.id);
        if (value.userName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userName);
        }
        if (value.movementId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.movementId);
        }
        if (value.manifestId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.manifestId);
        }
        if (value.status == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.status);
        }
        if (value.movementData == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.movementData);
        }
        // Placeholder 7 is the WHERE id. update only reaches a row when the object carries that
        // row's id, as objects read back by the query methods do.
        stmt.bindLong(7, value.id);
      }
    };
    // Backs deleteByUser. Its single userName placeholder is rebound on every call.
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No status filter: removes the user's movements of every status.
        final String _query = "DELETE FROM Movement where userName = ?";
        return _query;
      }
    };
  }

  /**
   * Runs the insert in its own transaction. An abort on a duplicate id throws before
   * setTransactionSuccessful, so endTransaction keeps nothing.
   */
  @Override
  public void insert(final Movement movement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The key SQLite picks is not written back into movement. A movement inserted with id 0
      // still holds 0 after the call.
      __insertionAdapterOfMovement.insert(movement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites every column of the row whose id equals movement.id. The affected-row count from
   * handle is dropped, so the caller cannot tell whether a row matched.
   */
  @Override
  public void update(final Movement movement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed update skips setTransactionSuccessful and is rolled back by endTransaction.
      __updateAdapterOfMovement.handle(movement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The parameter userId is matched against the userName column.
   */
  @Override
  public void deleteByUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before binding. The same compiled statement may come back on later
    // calls, so its argument is bound fresh each time.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    int _argIndex = 1;
    // A null userId binds NULL, and userName = NULL is never true in SQL, so nothing is deleted.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    __db.beginTransaction();
    try {
      // Removes every matching row. The count of removed rows is not returned.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, even when the delete throws, so the shared statement
      // can be reused.
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  /**
   * Collects the manifest's open movements, reading matching rows in cursor order. No ORDER BY is
   * given, so the order is whatever SQLite returns.
   */
  @Override
  public List<Movement> getMovements(final String id) {
    // The id is a manifestId. Movements set 'Completed' are left out, so an empty list means
    // none of the manifest's movements is still open. A NULL status is left out too.
    final String _sql = "SELECT * FROM Movement where manifestId = ? and status <> 'Completed'";
    // Takes a query object from Room's pool, sized for one argument. It must be released in the
    // finally block below so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL. manifestId = NULL matches no row, so the result is an empty list.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor first, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. A missing column throws
      // IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMovementData = CursorUtil.getColumnIndexOrThrow(_cursor, "movementData");
      // No match gives an empty list, never null.
      final List<Movement> _result = new ArrayList<Movement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Movement _item;
        _item = new Movement();
        // The id is read with getInt to match the int field. insert and update bind that same
        // field through bindLong.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        // Each string column is checked with isNull first, so SQL NULL becomes a null field.
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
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
        if (_cursor.isNull(_cursorIndexOfMovementData)) {
          _item.movementData = null;
        } else {
          _item.movementData = _cursor.getString(_cursorIndexOfMovementData);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object returns to the pool, on success and on
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the first row of the result into a new Movement, using the same column-by-name mapping as
   * the list reads.
   */
  @Override
  public Movement getMovement(final String id) {
    // The id is a movementId.
    final String _sql = "SELECT * FROM Movement where movementId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, no row matches, and the method returns null.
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
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMovementData = CursorUtil.getColumnIndexOrThrow(_cursor, "movementData");
      final Movement _result;
      // Only the first row is read; no match gives null.
      if(_cursor.moveToFirst()) {
        _result = new Movement();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _result.userName = null;
        } else {
          _result.userName = _cursor.getString(_cursorIndexOfUserName);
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
        if (_cursor.isNull(_cursorIndexOfMovementData)) {
          _result.movementData = null;
        } else {
          _result.movementData = _cursor.getString(_cursorIndexOfMovementData);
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
   * Reads one user's movements with the same mapping as getMovements but no status filter. A null
   * id yields an empty list.
   */
  @Override
  public List<Movement> getMovementsByUser(final String id) {
    // The id is a userName. Every status is returned.
    final String _sql = "SELECT * FROM Movement where userName = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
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
      final int _cursorIndexOfMovementId = CursorUtil.getColumnIndexOrThrow(_cursor, "movementId");
      final int _cursorIndexOfManifestId = CursorUtil.getColumnIndexOrThrow(_cursor, "manifestId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfMovementData = CursorUtil.getColumnIndexOrThrow(_cursor, "movementData");
      // Presized from the cursor's row count. With no rows the list is empty, never null.
      final List<Movement> _result = new ArrayList<Movement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Movement _item;
        _item = new Movement();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _item.userName = null;
        } else {
          _item.userName = _cursor.getString(_cursorIndexOfUserName);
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
        if (_cursor.isNull(_cursorIndexOfMovementData)) {
          _item.movementData = null;
        } else {
          _item.movementData = _cursor.getString(_cursorIndexOfMovementData);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, so a failure while mapping a row still closes the cursor and frees the
      // pooled query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed; every column is a plain integer or string.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
