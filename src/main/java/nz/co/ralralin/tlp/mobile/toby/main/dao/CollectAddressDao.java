/*
 * Declares Room access to CollectAddress rows grouped by job and action, where ABORT makes a
 * constraint clash on insert or update throw instead of replacing the row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.CollectAddress;

@Dao
public interface CollectAddressDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(CollectAddress collectAddress);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(CollectAddress collectAddress);

    @Query("DELETE FROM CollectAddress where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * A null jobId or actionId matches no row, because SQL equality with NULL is never true.
     */
    @Query("SELECT * FROM CollectAddress where jobId = :jobId and actionId = :actionId")
    List<CollectAddress> getCollectAddress(String jobId, String actionId);

}
