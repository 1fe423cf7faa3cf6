/*
 * Lists the jobs of a movement and gathers jobs for one shared proof of delivery. Rows whose pod
 * field is true get a checkbox. Ticked rows go into listModelForPOD, and the floating POD button
 * is shown while that set is non-empty. The button opens a signature dialog given this fragment,
 * and setImageData turns the signature and the ticked rows into a single JSON post to the job
 * update view model. If the shared selection, set by the movement list, carries a select_pod field
 * with value show, every POD row is pre-ticked.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement;

import android.location.Location;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.listener.ClientFragmentListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.SignatureObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.RefreshListFromWSDialog;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.WorkflowSignatureDialogFragment;

import org.json.JSONObject;

public class MovementJobListFragment extends AbstractRecyclerModelListFragment implements SignatureObserver, ClientFragmentListener {

    /**
     * Last visibility applied to the POD button, which lets togglePodButton skip calls that would
     * change nothing.
     */
    private boolean isPODShow;
    private boolean isDialogShown = false;

    public MovementJobListFragment() {
        super("JOBS", true, false, true, false);
    }

    /**
     * Field lists of the ticked jobs, held by reference. remove uses List.equals, so it drops the
     * first list with equal contents.
     */
    private List<List<RecyclerModel>> listModelForPOD = new ArrayList<>();

    @Override
    public void refreshSource() {
        // Cleared before reloading so that no ticks survive from old rows, and the button is
        // hidden to match.
        listModelForPOD.clear();
        getListViewModel().getMovementJobs();

        togglePodButton(false);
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
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        getMainDashboardService().setSelectListModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.JOBDASHBOARDFRAGMENT.getPageIndex());
    }

    @Override
    public void processMessageFromWebSocket(String txt) {
        // Only one refresh dialog at a time; refreshFragment clears the flag and reloads.
        if (!isDialogShown) {
            isDialogShown = true;
            RefreshListFromWSDialog refreshListFromWSDialog = new RefreshListFromWSDialog(this);
            refreshListFromWSDialog.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void refreshFragment() {
        isDialogShown = false;
        refreshList();
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {
        /**
         * Job for POD Checkbox
         */
        RecyclerModel podModel = listModel.stream().filter(recyclerModel1 -> "pod".equalsIgnoreCase(recyclerModel1.getFieldId())).findFirst().orElse(null);
        // Boolean.valueOf is true only for the text true, in any case, so a missing pod field, a
        // null value or any other text leaves the checkbox hidden.
        if (podModel != null && Boolean.valueOf(podModel.getValue())) {
            podLayout.setVisibility(View.VISIBLE);

            CheckBox podCheckBox = podLayout.findViewById(R.id.podBox);
            podCheckBox.setText("Job for POD");
            podCheckBox.setOnClickListener(v -> {
                final Handler mainHandler = new Handler();
                final boolean isChecked = podCheckBox.isChecked();
                // The ticked set is updated 500 ms after the click, using the box state read at the
                // click, and the button follows whether the set is empty.
                Runnable changeView = () -> {
                    if (isChecked) {
                        listModelForPOD.add(listModel);
                    } else {
                        listModelForPOD.remove(listModel);
                    }
                    togglePodButton(listModelForPOD.size() > 0 ? true : false);
                };
                mainHandler.postDelayed(changeView, 500);
            });

            // Pre-ticks the row when the movement list asked to select all jobs. This path adds to
            // the set at once, without the click delay.
            List<RecyclerModel> selectedModel = getMainDashboardService().getSelectListModel();
            if (selectedModel != null) {
                RecyclerModel recyclerModel = selectedModel.stream().filter(model -> model.getFieldId().equalsIgnoreCase("select_pod")).findFirst().orElse(null);
                if (recyclerModel != null && recyclerModel.getValue().equalsIgnoreCase("show")) {
                    podCheckBox.setChecked(true);
                    listModelForPOD.add(listModel);
                    togglePodButton(true);
                }
            }
        }

    }

    /**
     * Update POD Button display/hide
     */
    private void togglePodButton(boolean isShow) {
        // Repeated calls with the same value do nothing, and the click listener is set again on
        // each change. getView() must not be null here.
        if (isPODShow != isShow) {
            isPODShow = isShow;
            FloatingActionButton podButton = getView().findViewById(R.id.podButton);
            podButton.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            podButton.setOnClickListener(v -> {
                FragmentManager fragmentManager = getFragmentManager();
                // With no fragment manager the dialog can't be shown, so a toast asks the user to
                // go to job details instead.
                if(fragmentManager != null) {
                    new WorkflowSignatureDialogFragment(this).show(fragmentManager, "dialog");
                } else {
                    Toast toast = Toast.makeText(getActivity(), "Please go to Job details.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    @Override
    public void setImageData(SignatureModel signatureModel) {

        List<Map<String, String>> podDataList = new ArrayList<>();
        List<Map<String, String>> parentDataList = new ArrayList<>();

        /**
         * Making Pod data
         */
        for (List<RecyclerModel> listModel : listModelForPOD) {
            Map<String, String> podData = new HashMap<>();
            // Only hidden fields are sent, keyed by field ID. toMap throws if two hidden fields
            // share an ID or a value is null.
            podData.putAll(listModel.stream().filter(model -> !model.isShowField())
                    .collect(Collectors.toMap(RecyclerModel::getFieldId, RecyclerModel::getValue)));
            podDataList.add(podData);
        }

        /**
         * Making Parent Data
         */
        Map<String, String> parentData = new HashMap<>();

        // Date and time both carry this same full timestamp.
        String systemDateAndTime = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        Location location = getMainDashboardService().getLocation();

        parentData.put("name", signatureModel.getName());
        parentData.put("reference", signatureModel.getReference());
        parentData.put("comments", signatureModel.getComments());
        parentData.put("date", systemDateAndTime);
        parentData.put("time", systemDateAndTime);
        // Without a known location, both coordinates are sent as 0.
        parentData.put("longitude", location == null ? "0" : Double.toString(location.getLongitude()));
        parentData.put("latitude", location != null ? Double.toString(location.getLatitude()) : "0");
        parentData.put("podFile", signatureModel.getBase64Pod());

        String filename = String.format("%s_%s_%s.PNG", "workflowStatus", "jobId", DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS"));
        parentData.put("workFlowFilename", filename);

        parentDataList.add(parentData);

        /**
         * Making Full data
         */
        Map<String, List<Map<String, String>>> postData = new HashMap<>();

        postData.put("parentData", parentDataList);
        postData.put("childData", podDataList);
        getJobUpdateViewModel().updatePODJobs(new JSONObject(postData));
    }
}
