/*
 * Declares Room access to Reference rows tied to a job id: insert or update one row, delete every
 * row for a job, and fetch one row for a job.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Reference;

@Dao
public interface ReferenceDao {
    @Insert
    void insert(Reference reference);

    @Update
    void update(Reference reference);

    @Query("DELETE FROM Reference where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * The implementation returns null when no row has that job id.
     */
    @Query("SELECT * FROM Reference where jobId = :jobId ")
    Reference getReference(String jobId);
}
