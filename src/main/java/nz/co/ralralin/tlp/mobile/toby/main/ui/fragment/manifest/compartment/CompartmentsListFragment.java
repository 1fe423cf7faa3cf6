/*
 * Lists compartments, loaded through the list view model's getCompartments. Opening a row stores
 * its field list in the shared MainDashboardService before switching the activity to the wash
 * history page. Edit, copy, add and POD events are ignored.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.compartment;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class CompartmentsListFragment extends AbstractRecyclerModelListFragment {
    public CompartmentsListFragment() {
        super("COMPARTMENT", true, false, true, false);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getCompartments();
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        getMainDashboardService().setSelectListModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.WASHHISTORYFRAGMENT.getPageIndex());
    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }
}
