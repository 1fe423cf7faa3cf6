/*
 * Declares Room access to PhotoText rows tied to a job id: insert or update one row, delete every
 * row for a job, and fetch one row for a job.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.PhotoText;

@Dao
public interface PhotoTextDao {
    @Insert
    void insert(PhotoText photoText);

    @Update
    void update(PhotoText photoText);

    @Query("DELETE FROM PhotoText where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * The implementation returns null when no row has that job id.
     */
    @Query("SELECT * FROM PhotoText where jobId = :jobId ")
    PhotoText getPhotoText(String jobId);
}
