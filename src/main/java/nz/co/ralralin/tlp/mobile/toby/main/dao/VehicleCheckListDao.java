/*
 * Declares data access for VehicleCheckList rows grouped by manifestId: insert, update, deletion
 * of a manifest's rows, and reads that return those rows as VehicleCheckList or CheckList objects.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.VehicleCheckList;

@Dao
public interface VehicleCheckListDao {

    @Insert
    void insert(VehicleCheckList entity);

    @Update
    void update(VehicleCheckList entity);

    @Query("DELETE FROM VehicleCheckList where manifestId = :manifestId ")
    void deleteByManifestId(String manifestId);

    @Query("SELECT * FROM VehicleCheckList where manifestId = :manifestId ")
    List<VehicleCheckList> getVehicleCheckList(String manifestId);

    @Query("SELECT * FROM VehicleCheckList where manifestId = :manifestId ")
    List<CheckList> getCheckLists(String manifestId);

    /**
     * Matches rows whose checkListData contains dataLike anywhere, because the pattern is '%' ||
     * dataLike || '%'; it returns a single row, or null if none match.
     */
    @Query("SELECT * FROM VehicleCheckList where manifestId = :manifestId  and checkListData LIKE '%' || :dataLike || '%'")
    VehicleCheckList getCheckListById(String manifestId, String dataLike);

}
