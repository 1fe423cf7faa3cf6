/*
 * Declares the Room data-access contract for WashHistory: insert and update whole entities, delete
 * every row of a manifest, and fetch one row by compartment id.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.WashHistory;

@Dao
public interface WashHistoryDao {

    @Insert
    void insert(WashHistory washHistory);

    @Update
    void update(WashHistory washHistory);

    @Query("DELETE FROM WashHistory where manifestId = :manifestId")
    void delete(String manifestId);

    @Query("SELECT * FROM WashHistory where compartmentId = :compartmentId")
    WashHistory getWashHistory(String compartmentId);
}
