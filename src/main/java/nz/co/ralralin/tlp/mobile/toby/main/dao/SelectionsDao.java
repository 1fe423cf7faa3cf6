/*
 * Gives Room access to the Selections table: insert or update one row, aborting on conflict, empty
 * the whole table, and read back one row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Selections;

@Dao
public interface SelectionsDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Selections model);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Selections model);

    @Query("DELETE FROM Selections")
    void deleteAll();

    /**
     * There is no WHERE or ORDER BY clause, so when several rows exist only one of them comes
     * back.
     */
    @Query("SELECT * FROM Selections ")
    Selections getSelections();

}
