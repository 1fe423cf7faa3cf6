/*
 * Lists odometer readings under the title "ODO READINGS" and loads them through the list view
 * model's geOdoReadings call. Editing a row stores the chosen group in the shared
 * ItemSelectedViewModel, then switches the activity to the update ODO readings page. Open, add,
 * copy and POD events do nothing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.checklist;

import android.util.Log;
import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;

public class OdoFragment extends AbstractRecyclerModelListFragment {

    public OdoFragment() {
        // Passes the title and a fixed set of flags to the base class.
        super("ODO READINGS", false, true, false, false);
    }

    @Override
    public void refreshSource() {
        getListViewModel().geOdoReadings();
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> selectedItemModel) {
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> selectedItemModel) {
        Log.i("OdoFragment","onListEditEvent listModel=" + selectedItemModel.size());
        // The selection is stored before the page switch; if the view model is null, the next call
        // throws NullPointerException, which the log line above helps trace.
        ItemSelectedViewModel itemSelectedViewModel = getItemSelectedViewModel();
        Log.i("OdoFragment","onListEditEvent itemSelectedViewModel is null=" + (itemSelectedViewModel == null));
        // assign selected item
        itemSelectedViewModel.setSelectedItemModel(selectedItemModel);
        // launch fragment screen
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATEODOREADINGSFRAGMENT.getPageIndex());
    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> selectedItemModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listRecyclerModel) {
    }
}
