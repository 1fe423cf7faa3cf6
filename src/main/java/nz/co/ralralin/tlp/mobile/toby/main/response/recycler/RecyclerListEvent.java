/*
 * Callback contract for list actions: adding takes no data, while copy, edit and open receive a
 * row's model list, and the POD event also receives a layout.
 */
package nz.co.ralralin.tlp.mobile.toby.main.response.recycler;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;

public interface RecyclerListEvent {

    void onListAddEvent();

    void onListCopyEvent(List<RecyclerModel> recyclerModelList);

    void onListEditEvent(List<RecyclerModel> recyclerModelList);

    void onListOpenEvent(List<RecyclerModel> recyclerModelList);

    void onPODEvent(LinearLayout linearLayout, List<RecyclerModel> recyclerModelList);
}
