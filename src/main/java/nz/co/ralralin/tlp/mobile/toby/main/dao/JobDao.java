package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Job;

@Dao
public interface JobDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Job job);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Job job);

    @Query("DELETE FROM JOB where userName = :user")
    void deleteByUser(String user);

    @Query("SELECT * FROM JOB where userName = :user")
    List<Job> getAllJobByUser(String user);

    /**
     * Active means status is not 'Completed'. A NULL status fails that test too, so such a job is
     * left out.
     */
    @Query("SELECT * FROM JOB where userName = :user and status <> 'Completed'")
    List<Job> getActiveJobByUser(String user);

    /**
     * Same active filter, so a job set 'Completed' drops out. Ordered by id, the order the jobs
     * were stored in.
     */
    @Query("SELECT * FROM JOB where movementId = :movement " +
            "and status <> 'Completed' order by id")
    List<Job> getJobsByMovement(String movement);

    /**
     * Looks up by the server's jobId, not the row id.
     */
    @Query("SELECT * FROM JOB where jobId = :id")
    Job getJobsById(String id);

    @Query("SELECT * FROM JOB where manifestId = :manifestId order by id")
    List<Job> getJobsByManifest(String manifestId);

}
