/*
 * Declares Room operations on Item rows: insert and update abort on a constraint clash, and delete
 * and lookup match on jobId.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Item;

@Dao
public interface ItemDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Item item);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Item item);

    @Query("DELETE FROM Item where jobId = :jobId ")
    void deleteByJobId(String jobId);

    /**
     * Returns a single Item even if several rows share the jobId.
     */
    @Query("SELECT * FROM Item where jobId = :jobId")
    Item getItem(String jobId);

}
