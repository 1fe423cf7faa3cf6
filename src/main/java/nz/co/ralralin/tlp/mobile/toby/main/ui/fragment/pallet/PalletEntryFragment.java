/*
 * Builds an editable pallet form from a schema fetched through PalletViewModel, shows it in a
 * RecyclerView and posts the entered values back. Each time the screen resumes as the current
 * page, onResume clears the list, sets loadInFlight and requests the schema. The pallet LiveData
 * observer then replaces the list with one entry built from that schema. The add button appends
 * another entry from the same schema. Save flattens every entry into a fieldId-to-value map, wraps
 * the maps with the dashboard's hidden fields as JSON, and sends them. A non-null save response
 * returns to the parent screen after 750 ms. The adapter holds the same palletEntryList instance,
 * so every change is made in place and followed by notifyDataSetChanged.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.pallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.main.model.EntryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletEntry;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.PalletViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.PalletViewModel;

import org.json.JSONObject;

/**
 * {@code PalletEntryFragment} is a fragment used to collect and submit pallet entries.
 * It allows users to enter and save pallet data.
 */
public class PalletEntryFragment extends Fragment implements OnBackPressed {

    private TextView txtViewTitle;
    private FloatingActionButton savePalletFAB, addPalletFAB;
    private RecyclerView recyclerView;
    /**
     * Holds at most one list, the latest selection from ItemSelectedViewModel, because each
     * emission clears it before adding.
     */
    protected List<List<RecyclerModel>> selectedModelArray = new ArrayList<>();
    private String title;
    private PalletViewAdapter adapter;
    /**
     * The adapter is built on this exact instance, so the list must be cleared and filled in
     * place, never reassigned.
     */
    private List<PalletEntry> palletEntryList = new ArrayList<>();
    private PalletViewModel palletViewModel;
    private MainDashboardActivity mainDashboardActivity;
    private PalletModel palletModel;
    private ItemSelectedViewModel itemSelectedViewModel;
    /**
     * True from the schema request in onResume until the next pallet LiveData emission; it blocks
     * repeat requests and marks that emission as the requested load.
     */
    private boolean loadInFlight;

    public PalletEntryFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(nz.co.ralralin.tlp.mobile.toby.R.layout.pallet_fragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(nz.co.ralralin.tlp.mobile.toby.R.id.recyclerview_fragment_child);
        txtViewTitle = (TextView) view.findViewById(nz.co.ralralin.tlp.mobile.toby.R.id.txtview_fragment_child_title);
        txtViewTitle.setText(title);
        savePalletFAB = (FloatingActionButton) view.findViewById(nz.co.ralralin.tlp.mobile.toby.R.id.savePallet);
        savePalletFAB.setOnClickListener(v -> savePallet());
        addPalletFAB = (FloatingActionButton) view.findViewById(nz.co.ralralin.tlp.mobile.toby.R.id.addPallet);
        addPalletFAB.setOnClickListener(v -> addPallet());
    
        initializeRecycler(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both view models come from the activity scope, so they are shared with other fragments
        // of the same activity and outlive this fragment's view.
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        itemSelectedViewModel.getLiveItemModel().observe(getViewLifecycleOwner(), s -> {
            selectedModelArray.clear();
            selectedModelArray.add(s);
        });

        mainDashboardActivity = (MainDashboardActivity) getActivity();
        // A trailing slash is appended, so a base of "x" becomes "x/".
        String baseURL = String.format("%s/", mainDashboardActivity.getBaseURL());
        palletViewModel = ViewModelProviders.of(getActivity()).get(PalletViewModel.class);
        palletViewModel.init(baseURL, getActivity());
        palletViewModel.getPalletLiveData().observe(this.getViewLifecycleOwner(), palletModel -> {
            // Drops emissions that answer no request while another page is showing, such as the
            // last value LiveData replays when the observer re-attaches.
            if (!loadInFlight && !isPalletEntryCurrent()) {
                return;
            }
            // Captured before the flag is cleared, because the failure toast below applies only to
            // the requested load.
            final boolean initialSchemaLoad = loadInFlight;
            loadInFlight = false;
            if (palletModel == null || palletModel.getPalletListData() == null
                    || palletModel.getPalletListData().isEmpty()) {
                // The toast shows only when this was the requested load, the screen is still
                // current and the form has nothing to show.
                if (initialSchemaLoad && isPalletEntryCurrent()
                        && (palletEntryList == null || palletEntryList.isEmpty())
                        && getContext() != null) {
                    Toast.makeText(getContext(), "Pallet form failed to load", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            this.palletModel = palletModel;
            if (initialSchemaLoad || isPalletEntryCurrent()) {
                replaceEntriesFromSchema();
            }
        });
        // The delay runs on the main looper, and the page is checked again when it fires, so a
        // user who has already left is not sent back from another screen.
        palletViewModel.getResponseLiveData().observe(this.getViewLifecycleOwner(), responseBody -> {
            if (responseBody != null) {
                Context context = mainDashboardActivity.getApplicationContext();
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(() -> {
                    if(mainDashboardActivity.isCurrentFragment(FragmentScreens.PALLETENTRYFRAGMENT.getPageIndex())) {
                        mainDashboardActivity.backToParentFragment();
                    }
                }, 750);
            }
        });
    }

    /**
     * Returns false until mainDashboardActivity is assigned, which happens in initializeRecycler
     * or onActivityCreated.
     */
    private boolean isPalletEntryCurrent() {
        return mainDashboardActivity != null
                && mainDashboardActivity.isCurrentFragment(FragmentScreens.PALLETENTRYFRAGMENT.getPageIndex());
    }

    /**
     * Rebuilds the pallet form from the API schema.
     */
    private void replaceEntriesFromSchema() {
        // Clearing first leaves exactly one entry when the schema has fields, and an empty form
        // when it has none.
        palletEntryList.clear();
        appendEntryFromSchema();
    }

    /**
     * Copies the fieldId, type, label, value and show flag of every non-null schema field into a
     * new entry. If no field is left, nothing is appended. The selection map falls back to an
     * empty map when the model has none.
     */
    private void appendEntryFromSchema() {
        if (palletModel == null || palletModel.getPalletListData() == null
                || palletModel.getPalletListData().isEmpty()) {
            Log.w("PalletEntryFragment", "appendEntryFromSchema skipped — no schema");
            return;
        }
        List<EntryModel> entryModelList = new ArrayList<>();
        for (RecyclerModel recyclerModel : palletModel.getPalletListData()) {
            if (recyclerModel == null) {
                continue;
            }
            Log.i("PalletEntryFragment", "schema field=" + recyclerModel);
            entryModelList.add(new EntryModel(
                    recyclerModel.getFieldId(),
                    recyclerModel.getType(),
                    recyclerModel.getLabel(),
                    recyclerModel.getValue(),
                    recyclerModel.isShowField()));
        }
        if (entryModelList.isEmpty()) {
            return;
        }
        PalletEntry palletEntry = new PalletEntry();
        palletEntry.setEntryModelList(entryModelList);
        palletEntry.setSelectionMap(palletModel.getSelectionMap() != null
                ? palletModel.getSelectionMap()
                : new HashMap<>());
        palletEntryList.add(palletEntry);
        // The adapter is null if this runs before onCreateView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // initialize pallet recycler
    private void initializeRecycler(View v) {
        // Assigning the activity here makes it available to isPalletEntryCurrent before
        // onActivityCreated runs.
        mainDashboardActivity = (MainDashboardActivity) getActivity();
        adapter = new PalletViewAdapter(palletEntryList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(v.getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Two entries with fields a and b give childData as two maps, each with keys a and b.
     * parentData is a one-element list holding the hidden-field map.
     */
    private void savePallet() {
        if (palletEntryList == null || palletEntryList.isEmpty()) {
            Toast.makeText(getContext(), "Pallet form is empty", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Map<String, String>> vehicleList = new ArrayList<>();
        Map<String, String> vehicleMap;
        for (PalletEntry palletEntry : palletEntryList) {
            Log.i("PalletEntryFragment", "savePallet: palletEntry=" + palletEntry.toString());
            vehicleMap = new HashMap<>();
            for (EntryModel entryModel : palletEntry.getEntryModelList()) {
                // If an entry repeats a fieldId, the later value overwrites the earlier one in the
                // map.
                vehicleMap.put(entryModel.getFieldId(), entryModel.getValue());
            }
            vehicleList.add(vehicleMap);
        }

        Map<String, String> parentMap = mainDashboardActivity.getMainDashboardService().getHiddenField();
        Map<String, List<Map<String, String>>> metaMap = new HashMap<>();
        // Wrapping the single hidden-field map in a list gives parentData the same list-of-maps
        // shape as childData.
        metaMap.put("parentData", Arrays.asList(parentMap));
        metaMap.put("childData", vehicleList);
        JSONObject apiParam = new JSONObject(metaMap);
        Log.i("PalletEntryFragment", "savePallet: apiParam=" + apiParam.toString());
        palletViewModel.savePalletEntry(apiParam);
    }
    
    /**
     * Appends another copy of the last loaded schema's fields with their default values; it does
     * nothing until a schema has arrived.
     */
    private void addPallet() {
        appendEntryFromSchema();
    }

    @Override
    public boolean onBackPressed() {
        // Unsaved entries are discarded when the user leaves with back.
        palletEntryList.clear();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The schema loads only while this page is the current one.
        if (!isPalletEntryCurrent()) {
            return;
        }
        // Prevents a second request while the first has not been answered.
        if (loadInFlight) {
            return;
        }
        // reload the form schema each time this screen is shown
        palletEntryList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The flag is set before the request, so an emission delivered during getPalletEntry is
        // already treated as the requested load.
        loadInFlight = true;
        palletViewModel.getPalletEntry();
    }
}
