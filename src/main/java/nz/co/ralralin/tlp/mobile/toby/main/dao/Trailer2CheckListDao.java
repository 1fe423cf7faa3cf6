/*
 * Gives Room access to the Trailer2CheckList table, where each row carries a manifest id and
 * checklist data as text. It covers insert and update that abort on conflict, deleting and listing
 * one manifest's rows, and finding one row whose data contains a given text.
 */
package nz.co.ralralin.tlp.mobile.toby.main.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.entity.CheckList;
import nz.co.ralralin.tlp.mobile.toby.main.entity.Trailer2CheckList;

@Dao
public interface Trailer2CheckListDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(Trailer2CheckList model);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void update(Trailer2CheckList model);

    @Query("DELETE FROM Trailer2CheckList where manifestId = :manifestId ")
    void deleteByManifestId(String manifestId);

    @Query("SELECT * FROM Trailer2CheckList where manifestId = :manifestId ")
    List<Trailer2CheckList> getTrailer2CheckList(String manifestId);

    /**
     * Reads the same rows as getTrailer2CheckList but maps each one into a CheckList.
     */
    @Query("SELECT * FROM Trailer2CheckList where manifestId = :manifestId ")
    List<CheckList> getCheckLists(String manifestId);

    /**
     * The data argument is surrounded by % wildcards, so it matches anywhere in checkListData. A
     * null argument matches nothing, and only one matching row comes back.
     */
    @Query("SELECT * FROM Trailer2CheckList where manifestId = :manifestId  and checkListData LIKE '%' || :dataLike || '%'")
    Trailer2CheckList getCheckListById(String manifestId, String dataLike);

}
