/*
 * Gives Room access to the Surcharges table, whose rows are grouped by a job id and an action id:
 * insert and update that abort on conflict, deletion per job or per job-and-action pair, and
 * lookup of one row for a pair.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Surcharges;

@Dao
public interface SurchargesDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Surcharges model);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Surcharges model);

    @Query("DELETE FROM Surcharges where jobId = :jobId and actionId = :actionId")
    void deleteByJobIdAndActionId(String jobId, String actionId);

    @Query("DELETE FROM Surcharges where jobId = :jobId ")
    void deleteByJobId(String jobId);

    @Query("SELECT * FROM Surcharges where jobId = :jobId and actionId = :actionId")
    Surcharges getSurcharges(String jobId, String actionId);


}
