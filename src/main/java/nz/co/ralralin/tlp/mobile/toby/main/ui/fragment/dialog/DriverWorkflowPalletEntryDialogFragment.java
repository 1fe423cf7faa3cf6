/*
 * Shows a form of pallet fields that are fetched through an activity-scoped PalletViewModel, and
 * returns the entered values to a WorkflowObserver. onCreateDialog wires the views and subscribes
 * to the live data, and onResume starts the fetch once. Each non-empty result is copied into a
 * single PalletEntry that PalletViewAdapter displays. Save flattens each entry's field ids and
 * values into a "childData" list for the observer, and Cancel reports a "pallet" decline. The
 * instance is retained across configuration changes, so the load flag and list outlive the
 * dialog's views.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.EntryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletEntry;
import nz.co.ralralin.tlp.mobile.toby.main.model.PalletModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.PalletViewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.WorkflowObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.PalletViewModel;

public class DriverWorkflowPalletEntryDialogFragment extends DialogFragment {

    private WorkflowModel workflowModel;

    private MainDashboardActivity mainDashboardActivity;
    private RecyclerView recyclerView;
    private PalletViewAdapter adapter;
    /**
     * The adapter's backing list, changed in place so the adapter sees updates. After refreshEntry
     * it holds exactly one entry, and savePallet reads from it.
     */
    private List<PalletEntry> palletEntryList = new ArrayList<>();

    private PalletModel palletModel;

    private Button cancelButton, saveButton;
    private PalletViewModel palletViewModel;

    private WorkflowObserver workflowObserver;

    private String fragmentId;

    /**
     * Set on the first onResume and kept by the retained instance, so the fetch runs once. It also
     * stops a null value that arrives before any fetch from raising the failure toast.
     */
    private boolean palletLoadStarted;

    public DriverWorkflowPalletEntryDialogFragment(WorkflowObserver workflowObserver, WorkflowModel workflowModel, String fragmentId) {
        this.workflowModel = workflowModel;
        this.workflowObserver = workflowObserver;
        this.fragmentId = fragmentId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.workflow_pallet_fragment, null);

        recyclerView = dialogView.findViewById(R.id.recyclerview_fragment_child);

        cancelButton = dialogView.findViewById(R.id.cancelButton);
        saveButton = dialogView.findViewById(R.id.saveButton);

        cancelButton.setOnClickListener(v -> closeDialog());
        // Values are collected before dismissing, while palletEntryList still holds the entry
        // shown in the form.
        saveButton.setOnClickListener(v -> {
            savePallet();
            dismiss();
        });

        adapter = new PalletViewAdapter(palletEntryList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(dialogView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(adapter);
        mainDashboardActivity = (MainDashboardActivity) getActivity();
        String baseUrl = mainDashboardActivity.getBaseURL() + "/";
        // Scoped to the activity, so the same view model and its live data outlive this dialog.
        // init gets the base URL with a trailing slash added.
        palletViewModel = ViewModelProviders.of(getActivity()).get(PalletViewModel.class);
        palletViewModel.init(baseUrl, getActivity());

        // Dropping earlier observers owned by this fragment keeps a recreated dialog on the
        // retained instance from stacking callbacks.
        palletViewModel.getPalletLiveData().removeObservers(this);
        palletViewModel.getPalletLiveData().observe(this, model -> {
            // A null model after loading has started shows a toast. A non-null model with no
            // fields is ignored silently, and so is a null model before loading, which leaves the
            // current entry untouched.
            if (model == null || model.getPalletListData() == null || model.getPalletListData().isEmpty()) {
                if (palletLoadStarted && model == null && getContext() != null) {
                    Toast.makeText(getContext(), "Pallet form failed to load", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            palletModel = model;
            refreshEntry();
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        return builder.create();
    }

    private void refreshEntry() {
        // Same emptiness test as the observer, so a direct call can't clear the list down to
        // nothing.
        if (palletModel == null || palletModel.getPalletListData() == null || palletModel.getPalletListData().isEmpty()) {
            Log.w("PalletEntryFragment", "refreshEntry skipped — empty palletListData");
            return;
        }

        // Copies each field's id, type, label, value and visibility into an EntryModel, keeping
        // the server's order.
        List<EntryModel> entryModelList = new ArrayList<>();
        for (RecyclerModel recyclerModel : palletModel.getPalletListData()) {
            Log.i("PalletViewAdapter", "removePallet: model=" + recyclerModel.toString());
            entryModelList.add(new EntryModel(
                    recyclerModel.getFieldId(),
                    recyclerModel.getType(),
                    recyclerModel.getLabel(),
                    recyclerModel.getValue(),
                    recyclerModel.isShowField()));
        }

        PalletEntry entry = new PalletEntry();
        entry.setEntryModelList(entryModelList);
        // A missing selection map becomes an empty one, so the entry never carries null.
        entry.setSelectionMap(palletModel.getSelectionMap() != null
                ? palletModel.getSelectionMap()
                : new HashMap<>());

        // Clearing before adding keeps a single entry even when the live data emits several times.
        palletEntryList.clear();
        palletEntryList.add(entry);
        adapter.notifyDataSetChanged();
    }

    private void closeDialog() {
        workflowObserver.declineDialog("pallet");
        dismiss();
    }

    private void savePallet() {
        // One map per entry, keyed by field id, so a duplicate id keeps the last value. For
        // example, fields qty=5 and type=A give childData = [{qty=5, type=A}].
        List<Map<String, String>> entry = new ArrayList<>();
        for (PalletEntry palletEntry : palletEntryList) {
            Log.i("PalletEntryFragment", "savePallet: palletEntry=" + palletEntry.toString());
            Map<String, String> st = new HashMap<>();
            for (EntryModel model : palletEntry.getEntryModelList()) {
                    st.put(model.getFieldId(), model.getValue());
            }
            entry.add(st);
        }

        Map<String, List<Map<String, String>>> refMap = new HashMap<>();
        refMap.put("childData", entry);
        workflowObserver.updateWorkflowFromDialog(refMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate so they apply on first creation. Not cancelable means
        // only Save and Cancel close the form.
        setCancelable(false);
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Window layout params are in pixels, so the dialog is a fixed 1200 px tall on every
            // screen density.
            layoutParams.height = 1200;
            window.setAttributes(layoutParams);
            // Clearing these flags lets the form's input fields take focus and bring up the soft
            // keyboard, and ADJUST_RESIZE shrinks the window so the keyboard does not cover them.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // Runs only on the first resume. The list is emptied and the adapter refreshed before the
        // result arrives, so the form starts blank.
        if (!palletLoadStarted) {
            palletLoadStarted = true;
            palletEntryList.clear();
            palletViewModel.getWorkflowPalletEntry();
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // On a retained instance, clearing the dismiss message stops the framework from dismissing
        // the fragment when its view is torn down on rotation, so the dialog is shown again
        // afterwards.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
