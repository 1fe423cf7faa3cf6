/*
 * Declares Room access to the RadioCheckBoxRules table: insert or update one row, clear the whole
 * table, and read back a single row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.RadioCheckBoxRules;

@Dao
public interface RadioCheckBoxRulesDao {
    @Insert
    void insert(RadioCheckBoxRules radioCheckBoxRules);

    @Update
    void update(RadioCheckBoxRules radioCheckBoxRules);

    @Query("DELETE FROM RadioCheckBoxRules")
    void deleteAll();

    /**
     * The implementation returns the first row found, or null when the table is empty.
     */
    @Query("SELECT * FROM RadioCheckBoxRules ")
    RadioCheckBoxRules getRadioCheckBoxRules();
}
