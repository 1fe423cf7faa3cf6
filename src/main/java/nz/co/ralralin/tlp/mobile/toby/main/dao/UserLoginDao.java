/*
 * Declares data access for UserLogin rows keyed by userId: whole-entity insert, delete and update,
 * plus a lookup that returns the matching row or null.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.UserLogin;

@Dao
public interface UserLoginDao {
    @Insert
    void insert(UserLogin entity);


    @Delete
    void delete(UserLogin entity);


    @Update
    void update(UserLogin entity);


    @Query("SELECT * FROM UserLogin where userId = :userId ")
    UserLogin getUserLogin(String userId);

}
