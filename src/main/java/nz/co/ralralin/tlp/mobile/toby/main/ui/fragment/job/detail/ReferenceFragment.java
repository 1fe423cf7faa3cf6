/*
 * Lists "REFERENCE" records. Refreshing asks the list view model for references. Editing a row
 * stores that row as the shared selected item and then switches the activity to the
 * update-reference page. Open, copy, add and POD events do nothing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class ReferenceFragment extends AbstractRecyclerModelListFragment {

    public ReferenceFragment() {
        super("REFERENCE", false, true, false, false);
    }

    @Override
    public void refreshSource() {
        getListViewModel().getReference();
    }

    @Override
    public void onListEditEvent(final List<RecyclerModel> listModel) {
        // The row is stored first, so it is already the selected item when the update page is
        // shown.
        getItemSelectedViewModel().setSelectedItemModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATEREFERENCEFRAGMENT.getPageIndex());
    }

    @Override
    public void onListOpenEvent(final List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(final List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onPODEvent(final LinearLayout podLayout, final List<RecyclerModel> listModel) {

    }

}
