/*
 * Lists text detected from photos, loaded through getPhotoText. An edited record is sent to the
 * photo-text update screen by storing it in the selected-item view model and then switching page.
 * Open, copy, add and POD actions do nothing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class DetectTextFragment extends AbstractRecyclerModelListFragment {


    public DetectTextFragment() {
        super("DETECT TEXT", false, true, false, false);
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void refreshSource() {
        getListViewModel().getPhotoText();
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> selectedItemModel) {
        // The selection is stored before the page switch, so the view model holds it whenever the
        // update screen is shown.
        getItemSelectedViewModel().setSelectedItemModel(selectedItemModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATEPHOTOTEXTFRAGMENT.getPageIndex());
    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }
}
