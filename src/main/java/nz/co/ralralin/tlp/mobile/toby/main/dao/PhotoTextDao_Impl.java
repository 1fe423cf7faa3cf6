/*
 * Implements PhotoTextDao on one RoomDatabase. Inserts and updates pass the object through an
 * adapter whose SQL and bind order is id, jobId, photoTextData. The delete by job id reuses one
 * compiled statement. The lookup binds the job id into a pooled query and builds at most one
 * PhotoText from the first matching row. Every write runs inside its own transaction, which rolls
 * back if the statement throws.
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

import nz.co.ralralin.tlp.mobile.toby.main.entity.PhotoText;

@SuppressWarnings("unchecked")
public final class PhotoTextDao_Impl implements PhotoTextDao {
  /**
   * Owns every statement and transaction used by the adapters and methods below.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PhotoText> __insertionAdapterOfPhotoText;

  private final EntityDeletionOrUpdateAdapter<PhotoText> __updateAdapterOfPhotoText;

  /**
   * Compiled once and reused across calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByJobId;

  public PhotoTextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoText = new EntityInsertionAdapter<PhotoText>(__db) {
      @Override
      public String createQuery() {
        // nullif stores an id of 0 as NULL, so a new object gets its key from the database. OR
        // ABORT makes a constraint clash throw and undo this statement.
        return "INSERT OR ABORT INTO `PhotoText` (`id`,`jobId`,`photoTextData`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoText value) {
        // Placeholders are one-based; null String fields become SQL NULL.
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.photoTextData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.photoTextData);
        }
      }
    };
    this.__updateAdapterOfPhotoText = new EntityDeletionOrUpdateAdapter<PhotoText>(__db) {
      @Override
      public String createQuery() {
        // The same id fills both SET and WHERE, so the key never changes. A missing id updates no
        // rows and raises no error.
        return "UPDATE OR ABORT `PhotoText` SET `id` = ?,`jobId` = ?,`photoTextData` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoText value) {
        stmt.bindLong(1, value.id);
        if (value.jobId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.jobId);
        }
        if (value.photoTextData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.photoTextData);
        }
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteByJobId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null jobId binds as NULL, and jobId = NULL is never true in SQL, so no rows are
        // deleted.
        final String _query = "DELETE FROM PhotoText where jobId = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final PhotoText photoText) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoText.insert(photoText);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PhotoText photoText) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPhotoText.handle(photoText);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByJobId(final String jobId) {
    __db.assertNotSuspendingTransaction();
    // Hands back the shared statement if it is free, or a new one if it is not; the release in
    // finally returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByJobId.acquire();
    int _argIndex = 1;
    if (jobId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, jobId);
    }
    // Binding happens before the transaction starts; only the execution is wrapped.
    __db.beginTransaction();
    try {
      // Removes every row with that job id, whether zero or many; the affected count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByJobId.release(_stmt);
    }
  }

  @Override
  public PhotoText getPhotoText(final String jobId) {
    final String _sql = "SELECT * FROM PhotoText where jobId = ? ";
    // Borrows a pooled query sized for the single jobId argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (jobId == null) {
      // As with the delete, a null jobId matches no rows, so the method returns null.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, jobId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfJobId = CursorUtil.getColumnIndexOrThrow(_cursor, "jobId");
      final int _cursorIndexOfPhotoTextData = CursorUtil.getColumnIndexOrThrow(_cursor, "photoTextData");
      final PhotoText _result;
      // Only the first row is read. The query has no ORDER BY, so if several rows share a job id,
      // which one is returned is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new PhotoText();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfJobId)) {
          _result.jobId = null;
        } else {
          _result.jobId = _cursor.getString(_cursorIndexOfJobId);
        }
        if (_cursor.isNull(_cursorIndexOfPhotoTextData)) {
          _result.photoTextData = null;
        } else {
          _result.photoTextData = _cursor.getString(_cursorIndexOfPhotoTextData);
        }
      } else {
        // With no match the result is null, so callers must check for it before use.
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
