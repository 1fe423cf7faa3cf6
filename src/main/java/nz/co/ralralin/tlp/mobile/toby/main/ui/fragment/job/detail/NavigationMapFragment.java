package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.mapbox.mapboxsdk.maps.MapView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;

/**
 * Map of the address row selected on the collect or deliver address page: the camera is centred
 * on the row's Latitude and Longitude, with a marker there.
 */
public class NavigationMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_map_fragment, container, false);
        mapView = view.findViewById(R.id.map_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity: AddressFragment stores the row there before opening this page.
        // Observed once per view, so a later selection of another address moves the camera.
        ItemSelectedViewModel itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        itemSelectedViewModel.getLiveItemModel().observe(getViewLifecycleOwner(), this::showPosition);
    }

    /**
     * Other pages share the selection; a row without both coordinates is not an address and
     * leaves the map as it is.
     */
    private void showPosition(List<RecyclerModel> selectedModel) {
        String latitude = fieldValue(selectedModel, "Latitude");
        String longitude = fieldValue(selectedModel, "Longitude");
        if (latitude == null || longitude == null) {
            return;
        }
        try {
            mapView.setCameraTarget(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), R.string.map_invalid_position, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Value of the field whose id matches in any letter case, or null when the row has none.
     */
    private static String fieldValue(List<RecyclerModel> selectedModel, String fieldId) {
        if (selectedModel == null) {
            return null;
        }
        return selectedModel.stream()
                .filter(model -> fieldId.equalsIgnoreCase(model.getFieldId()))
                .findFirst()
                .map(RecyclerModel::getValue)
                .orElse(null);
    }
}
