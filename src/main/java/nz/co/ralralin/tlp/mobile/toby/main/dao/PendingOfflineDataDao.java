/*
 * Declares the Room data-access operations for the PendingOfflineData table: insert, delete or
 * update one row, and read back every row as a list.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingOfflineData;

@Dao
public interface PendingOfflineDataDao {
    @Insert
    void insert(PendingOfflineData offlineData);

    @Delete
    void delete(PendingOfflineData offlineData);

    @Update
    void update(PendingOfflineData offlineData);

    /**
     * The implementation returns an empty list, not null, when the table has no rows.
     */
    @Query("SELECT * FROM PendingOfflineData ")
    List<PendingOfflineData> getPendingOfflineData();
}
