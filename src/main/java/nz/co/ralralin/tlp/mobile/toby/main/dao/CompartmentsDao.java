package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import nz.co.ralralin.tlp.mobile.toby.main.entity.Compartments;

@Dao
public interface CompartmentsDao {

    @Insert
    void insert(Compartments compartments);

    @Update
    void update(Compartments compartments);

    /**
     * Deletes every compartments row of the manifest. A null manifestId deletes nothing.
     */
    @Query("DELETE FROM Compartments where manifestId = :manifestId")
    void delete(String manifestId);

    /**
     * Returns only the first matching row, or null when none match.
     */
    @Query("SELECT * FROM Compartments where manifestId = :manifestId")
    Compartments getCompartments(String manifestId);
}
