/*
 * Plain holder pairing groups of RecyclerModel rows with three view-mode flags for edit, more info
 * and copy. It has no behaviour and stores whatever list the caller passes, so later changes to
 * that list show through.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import java.util.ArrayList;
import java.util.List;

public class DriverJobRecyclerModel {
    /**
     * Each inner list is one group of rows, kept in the order the caller built them.
     */
    private List<List<RecyclerModel>> listModelArray;
    private boolean isEdit;
    private boolean isMoreInfo;
    private boolean isCopy;

    /**
     * The list argument becomes the stored reference, so passing null makes getListModelArray
     * return null.
     */
    public DriverJobRecyclerModel(List<List<RecyclerModel>> listModelArray, boolean isEdit, boolean isMoreInfo,
                                  boolean isCopy) {
        this.listModelArray = new ArrayList<>();
        this.listModelArray = listModelArray;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isCopy = isCopy;
    }

    public List<List<RecyclerModel>> getListModelArray() {
        return listModelArray;
    }

    public void setListModelArray(List<List<RecyclerModel>> listModelArray) {
        this.listModelArray = listModelArray;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isMoreInfo() {
        return isMoreInfo;
    }

    public void setMoreInfo(boolean moreInfo) {
        isMoreInfo = moreInfo;
    }

    public boolean isCopy() {
        return isCopy;
    }

    public void setCopy(boolean copy) {
        isCopy = copy;
    }
}
