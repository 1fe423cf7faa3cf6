/*
 * Gives Room access to the Trailer1CheckList table, where each row belongs to a manifest id and
 * holds checklist data as text. It covers insert and update that abort on conflict, deleting or
 * listing a manifest's rows, and finding one row by a substring of its data.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer1CheckList;

@Dao
public interface Trailer1CheckListDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Trailer1CheckList model);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Trailer1CheckList model);

    @Query("DELETE FROM Trailer1CheckList where manifestId = :manifestId ")
    void deleteByManifestId(String manifestId);

    @Query("SELECT * FROM Trailer1CheckList where manifestId = :manifestId ")
    List<Trailer1CheckList> getTrailer1CheckList(String manifestId);

    /**
     * Reads the same rows as getTrailer1CheckList but maps each one into a CheckList instead.
     */
    @Query("SELECT * FROM Trailer1CheckList where manifestId = :manifestId ")
    List<CheckList> getCheckLists(String manifestId);

    /**
     * The data argument is wrapped in % wildcards, so it matches anywhere inside checkListData,
     * and only one row is returned.
     */
    @Query("SELECT * FROM Trailer1CheckList where manifestId = :manifestId  and checkListData LIKE '%' || :dataLike || '%'")
    Trailer1CheckList getCheckListById(String manifestId, String dataLike);

}
