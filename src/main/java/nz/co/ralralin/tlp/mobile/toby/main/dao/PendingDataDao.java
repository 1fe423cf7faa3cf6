package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;

/**
 * Room access to request bodies waiting to be posted.
 */
@Dao
public interface PendingDataDao {
    @Insert
    void insert(PendingData pendingData);

    @Delete
    void delete(PendingData pendingData);

    @Update
    void update(PendingData pendingData);

    /**
     * Ordered by id, so the rows come back in the order they were queued.
     */
    @Query("SELECT * FROM PendingData ORDER BY id")
    List<PendingData> getPendingData();

    /**
     * The table has no item column, so the item is found as a substring of data. % and _ inside
     * itemId act as wildcards, a null itemId matches nothing, and only the first match is returned.
     */
    @Query("SELECT * FROM PendingData where userName = :userName and apiAddress = :api and data LIKE '%' || :itemId || '%'")
    PendingData getPendingDataByUserAPI(String userName, String api, String itemId);
}
