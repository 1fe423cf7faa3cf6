package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.JobDocuments;

@Dao
public interface JobDocumentsDao {
    @Insert
    void insert(JobDocuments jobDocuments);

    @Update
    void update(JobDocuments jobDocuments);

    /**
     * A null jobId deletes nothing, since jobId = NULL never matches in SQL.
     */
    @Query("DELETE FROM JobDocuments where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * Single result: only the first row of the job is returned, or null when none match.
     */
    @Query("SELECT * FROM JobDocuments where jobId = :jobId ")
    JobDocuments getJobDocuments(String jobId);
}
