/*
 * Declares the Room operations on DeliverAddress rows that DeliverAddressDao_Impl carries out:
 * insert and update abort on a constraint clash, while delete and select match on jobId.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.DeliverAddress;

@Dao
public interface DeliverAddressDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(DeliverAddress DeliverAddress);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(DeliverAddress DeliverAddress);

    @Query("DELETE FROM DeliverAddress where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * Both jobId and actionId must match.
     */
    @Query("SELECT * FROM DeliverAddress where jobId = :jobId and actionId = :actionId")
    List<DeliverAddress> getDeliverAddress(String jobId,String actionId);

}
