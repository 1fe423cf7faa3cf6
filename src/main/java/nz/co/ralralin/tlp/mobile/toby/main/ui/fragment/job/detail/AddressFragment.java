/*
 * Shows a list of address records whose source depends on the title given at construction, and
 * opens the map screen for a chosen address. refreshSource picks the collect or deliver address
 * query by comparing the title case-insensitively. onListOpenEvent checks that the chosen record
 * has both coordinates, then stores it in the shared selected-item view model before switching the
 * activity's page.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class AddressFragment extends AbstractRecyclerModelListFragment {

    /**
     * The title passed here also decides which address list refreshSource loads, so it must match
     * one of the two titles tested there.
     */
    public AddressFragment(String listTitle) {
        super(listTitle, false, false, true, false);
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> selectedListModel) {
        // Latitude and longitude are found by case-insensitive field id, and the first match wins
        // when several fields share an id.
        RecyclerModel recyclerModel = selectedListModel.stream().filter(model -> model.getFieldId().equalsIgnoreCase("Latitude")).findFirst().orElse(null);
        RecyclerModel recyclerModelLng = selectedListModel.stream().filter(model -> model.getFieldId().equalsIgnoreCase("Longitude")).findFirst().orElse(null);
        String latitude = recyclerModel.getValue();
        String longitude = recyclerModelLng.getValue();
        // Both-empty is tested first so the user gets one combined message instead of only the
        // longitude one. A value of only spaces counts as empty because of trim; for example,
        // latitude " " with longitude "" shows lon_lat_empty.
        if(latitude.trim().length() == 0 && longitude.trim().length() == 0){
            Toast.makeText(getActivity(), R.string.lon_lat_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if(longitude.trim().length() == 0){
            Toast.makeText(getActivity(), R.string.lon_empty, Toast.LENGTH_LONG).show();
            return;
        }
        if(latitude.trim().length() == 0){
            Toast.makeText(getActivity(), R.string.lat_empty, Toast.LENGTH_LONG).show();
            return;
        }
        // Only reached when both coordinates are non-blank; the whole record list, not just the
        // coordinates, is stored before the page changes.
        getItemSelectedViewModel().setSelectedItemModel(selectedListModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.NAVIGATIONMAPFRAGMENT.getPageIndex());
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void refreshSource() {
        // Any other title loads nothing and leaves the list as it was.
        if("COLLECT ADDRESS".equalsIgnoreCase(getListTitle())) {
            getListViewModel().getCollectAddress();
        }else if("DELIVER ADDRESS".equalsIgnoreCase(getListTitle())) {
            getListViewModel().getDeliverAddress();
        }
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }
}
