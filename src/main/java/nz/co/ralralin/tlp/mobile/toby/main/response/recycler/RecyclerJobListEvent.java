/*
 * Callbacks a job list raises to its host: an add event without data, edit, open and copy events
 * each carrying RecyclerModel items, and an approval event carrying the row's layout.
 */
package nz.co.ralralin.tlp.mobile.toby.main.response.recycler;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;

public interface RecyclerJobListEvent {
    void onListAddEvent();
    void onListEditEvent(List<RecyclerModel> recyclerModelList);
    void onListOpenEvent(List<RecyclerModel> recyclerModelList);
    void onListCopyEvent(List<RecyclerModel> recyclerModelList);

    void onApprovedEvent(LinearLayout itemView, List<RecyclerModel> movementJobs);
}
