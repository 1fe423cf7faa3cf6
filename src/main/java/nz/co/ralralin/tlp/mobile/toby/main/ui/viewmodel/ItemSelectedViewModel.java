/*
 * Holds the current selection, a list of RecyclerModel items, in LiveData so that every UI
 * component sharing this view model observes the same selection.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;

public class ItemSelectedViewModel extends ViewModel {

    private final MutableLiveData<List<RecyclerModel>> listMutableLiveData = new MutableLiveData<>();

    /**
     * LiveData.setValue must run on the main thread and throws if called from any other thread.
     * Each call replaces the whole list.
     */
    public void setSelectedItemModel(List<RecyclerModel> recyclerModels){
        listMutableLiveData.setValue(recyclerModels);
    }

    public LiveData<List<RecyclerModel>> getLiveItemModel(){
        return listMutableLiveData;
    }


}
