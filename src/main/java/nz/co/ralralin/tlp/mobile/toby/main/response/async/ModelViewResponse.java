/*
 * Callback contract that hands a finished task's grouped lists of recycler models to the caller.
 */
package nz.co.ralralin.tlp.mobile.toby.main.response.async;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;

public interface ModelViewResponse {

    void onTaskComplete(List<List<RecyclerModel>> recyclerModelList);
}
