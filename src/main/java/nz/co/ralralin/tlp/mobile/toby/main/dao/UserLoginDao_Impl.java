/*
 * Implements UserLoginDao on a Room database. The constructor builds insert, delete and update
 * helpers against the given database. Each write method runs its helper inside its own transaction
 * and commits only when the helper returns without throwing. getUserLogin binds the userId into a
 * pooled query, copies the first row's four string columns into a new UserLogin, and returns null
 * when nothing matches.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.UserLogin;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserLoginDao_Impl implements UserLoginDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserLogin> __insertionAdapterOfUserLogin;

  private final EntityDeletionOrUpdateAdapter<UserLogin> __deletionAdapterOfUserLogin;

  private final EntityDeletionOrUpdateAdapter<UserLogin> __updateAdapterOfUserLogin;

  public UserLoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert helper that binds userId, baseURL, password and fcmToken to parameters 1 to 4 in the
    // query's column order; any null field is bound as SQL NULL, and OR ABORT makes a constraint
    // conflict throw.
    this.__insertionAdapterOfUserLogin = new EntityInsertionAdapter<UserLogin>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `UserLogin` (`userId`,`baseURL`,`password`,`fcmToken`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLogin value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.baseURL == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.baseURL);
        }
        if (value.password == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.password);
        }
        if (value.fcmToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fcmToken);
        }
      }
    };
    // Delete helper that matches on userId alone; the other fields of the passed entity play no
    // part in choosing which row is removed.
    this.__deletionAdapterOfUserLogin = new EntityDeletionOrUpdateAdapter<UserLogin>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UserLogin` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLogin value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
      }
    };
    // Update helper whose parameter 5 repeats userId for the WHERE clause. The row is found by the
    // entity's current userId and that key is set to itself, so update cannot rename a login, and
    // an entity whose userId is not stored changes nothing.
    this.__updateAdapterOfUserLogin = new EntityDeletionOrUpdateAdapter<UserLogin>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserLogin` SET `userId` = ?,`baseURL` = ?,`password` = ?,`fcmToken` = ? WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLogin value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.baseURL == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.baseURL);
        }
        if (value.password == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.password);
        }
        if (value.fcmToken == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fcmToken);
        }
        if (value.userId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userId);
        }
      }
    };
  }

  @Override
  public void insert(final UserLogin UserLogin) {
    __db.assertNotSuspendingTransaction();
    // The write commits only if the helper does not throw; otherwise endTransaction in the finally
    // block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserLogin.insert(UserLogin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserLogin UserLogin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity, and finding no matching row is not an error.
      __deletionAdapterOfUserLogin.handle(UserLogin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserLogin UserLogin) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfUserLogin.handle(UserLogin);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public UserLogin getUserLogin(final String userId) {
    final String _sql = "SELECT * FROM UserLogin where userId = ? ";
    // Pooled query sized for the single userId argument and released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL, which userId = ? never matches, so the method then returns null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name once and throw if the result lacks any of the four
      // columns.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBaseURL = CursorUtil.getColumnIndexOrThrow(_cursor, "baseURL");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfFcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "fcmToken");
      final UserLogin _result;
      // Only the first row is read; null is returned when the cursor is empty.
      if(_cursor.moveToFirst()) {
        _result = new UserLogin();
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getString(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfBaseURL)) {
          _result.baseURL = null;
        } else {
          _result.baseURL = _cursor.getString(_cursorIndexOfBaseURL);
        }
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.password = null;
        } else {
          _result.password = _cursor.getString(_cursorIndexOfPassword);
        }
        if (_cursor.isNull(_cursorIndexOfFcmToken)) {
          _result.fcmToken = null;
        } else {
          _result.fcmToken = _cursor.getString(_cursorIndexOfFcmToken);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Every column is a String, so no type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
