package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.ChepPallets;

@Dao
public interface ChepPalletsDao {
    @Insert
    void insert(ChepPallets chepPallets);

    @Update
    void update(ChepPallets chepPallets);

    /**
     * A null jobId deletes nothing, since jobId = NULL never matches in SQL.
     */
    @Query("DELETE FROM ChepPallets where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * Single result: only the first row of the job is returned, or null when none match.
     */
    @Query("SELECT * FROM ChepPallets where jobId = :jobId ")
    ChepPallets getChepPallets(String jobId);
}
