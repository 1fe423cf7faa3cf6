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

    @Query("DELETE FROM JOB where driver = :user")
    void deleteByUser(String user);

    @Query("SELECT * FROM JOB where driver = :user")
    List<Job> getAllJobByUser(String user);

    /**
     * Active means jobState is empty or 'Assigned'. A NULL jobState matches neither test.
     */
    @Query("SELECT * FROM JOB where driver = :user and ( jobState='' or jobState = 'Assigned')")
    List<Job> getActiveJobByUser(String user);

    /**
     * Same active filter, ordered by scheduledDate and then scheduledTime, so time only orders
     * jobs that share a date.
     */
    @Query("SELECT * FROM JOB where movement = :movement " +
            "and ( jobState='' or jobState = 'Assigned') order by scheduledDate, scheduledTime")
    List<Job> getJobsByMovement(String movement);

    @Query("SELECT * FROM JOB where id = :id")
    Job getJobsById(String id);

    @Query("SELECT * FROM JOB where manifestId = :manifestId order by scheduledDate, scheduledTime")
    List<Job> getJobsByManifest(String manifestId);

}
