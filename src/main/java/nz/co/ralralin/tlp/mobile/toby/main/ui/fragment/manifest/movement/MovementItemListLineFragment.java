/*
 * Shows movement item rows, each row being a list of RecyclerModel field and value pairs, and
 * turns a checked selection into a proof-of-delivery update. onCreateView inflates the layout,
 * sets header weights in portrait, and wires pull-to-refresh and the POD button. It must run
 * before onActivityCreated, because that method reads the stored view. onActivityCreated gets
 * activity-scoped view models and passes each non-null list to onTaskComplete, which stores it and
 * rebuilds the adapter. The POD button checks the selection, keeps the selected rows and opens a
 * signature dialog; setSignatureData later turns those rows and the signature into a JSON request
 * for jobUpdateViewModel.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.movement;

import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mapbox.services.android.navigation.ui.v5.feedback.FeedbackBottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.di.MainDashboardService;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.adapter.MovementListviewAdapter;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.OnBackPressed;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.SignatureObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog.WorkflowSignatureDialogFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ItemSelectedViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.JobUpdateViewModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.viewmodel.ListViewModel;

import org.json.JSONObject;

public class MovementItemListLineFragment extends Fragment implements OnBackPressed, RecyclerListEvent, SignatureObserver
{
    private ItemSelectedViewModel itemSelectedViewModel;
    private JobUpdateViewModel jobUpdateViewModel;
    private MainDashboardService mainDashboardService;
    private MainDashboardActivity mainDashboardActivity;
    private ListViewModel listViewModel;
    private View view;
    /**
     * Rows currently shown, with fields keyed by fieldId such as "selected", "jobId" and
     * "Pallets". It starts empty, so selection checks made before the first load find no rows.
     */
    private List<List<RecyclerModel>> listModelArray = new ArrayList<>();
    /**
     * Rows chosen at the last accepted POD press. It stays null until then, and setSignatureData
     * reads it after the dialog answers.
     */
    private List<List<RecyclerModel>> selectedListModelArray;
    private TextView description;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        description = (TextView) view.findViewById(R.id.description);
        // Both view models are scoped to the activity, so other fragments of the same activity get
        // the same instances.
        itemSelectedViewModel = ViewModelProviders.of(getActivity()).get(ItemSelectedViewModel.class);
        listViewModel = ViewModelProviders.of(getActivity()).get(ListViewModel.class);
        mainDashboardActivity = (MainDashboardActivity) getActivity();
        mainDashboardService = mainDashboardActivity.getMainDashboardService();

        // Observe the movement item list.
        final String apiServiceURI = String.format("%s/", mainDashboardActivity.getBaseURL());
        listViewModel.init(mainDashboardActivity.getLoginModel(), getActivity());
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        listViewModel.getRecyclerModelResponseLiveData().observe(getViewLifecycleOwner(), listModel ->
        {
            // Null emissions are skipped, so onTaskComplete never receives a null list.
            if (listModel != null)
            {
                onTaskComplete(listModel);
            }
        });

        // Job update view model.
        jobUpdateViewModel = ViewModelProviders.of(getActivity()).get(JobUpdateViewModel.class);
        jobUpdateViewModel.init(apiServiceURI, getActivity());
        // Resets the shared update response to null each time this fragment's activity is created.
        jobUpdateViewModel.getRecyclerModelResponseLiveData().setValue(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(FeedbackBottomSheet.TAG, "onCreateView: ");

        // Init. view.
        view = inflater.inflate(R.layout.movement_item_list_line_fragment, container, false);

        // Adjust table header column widths based on screen orientation.
        adjustTable(view);

        // Swipe container.
        swipeRefreshLayout = view.findViewById(R.id.layout_swiperefresh_fragment_child);
        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            // The spinner is turned off straight after the request is made rather than when rows
            // arrive.
            listViewModel.getMovementItems();
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();

        });

        // podButton.
        FloatingActionButton podButton = view.findViewById(R.id.podButton);
        // Inside this lambda, this is the fragment, which is why it can be handed to the dialog as
        // the observer of the signature.
        podButton.setOnClickListener(view ->
        {
            // isValidSelection also returns true when nothing is checked, so the empty check below
            // catches that case with its own message.
            if (isValidSelection())
            {
                List<List<RecyclerModel>> selectedListModelArray = processSelectedModelList();
                if (selectedListModelArray.isEmpty())
                {
                    Toast errorMessage = Toast.makeText(getActivity(), "No item selected.", Toast.LENGTH_SHORT);
                    errorMessage.setGravity(Gravity.CENTER, 0, 0);
                    errorMessage.show();
                }
                else
                {
                    // The selection is kept on the fragment because the signature arrives later
                    // through setSignatureData, not as a return value.
                    setSelectedListModelArray(selectedListModelArray);
                    FragmentManager fm = getFragmentManager();
                    WorkflowSignatureDialogFragment dialog = new WorkflowSignatureDialogFragment(this);
                    dialog.show(fm, "dialog");
                }
            }
            else
            {
                Toast errorMessage = Toast.makeText(getActivity(), "Invalid selection of items.", Toast.LENGTH_SHORT);
                errorMessage.setGravity(Gravity.CENTER, 0, 0);
                errorMessage.show();
            }
        });

        return view;
    }

    /**
     * In landscape the layout's own header labels, sizes and weights stay unchanged. Portrait
     * shortens the labels, sets them to size 11 and assigns new weights, with customer widest at
     * 1.3 and id narrowest at 0.5.
     */
    private void adjustTable(View view)
    {
        // Adjust table header column widths based on screen orientation.
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!isPortrait)
        {
            return;
        }
        // id column.
        adjustTableCell(view, R.id.id, "ID", 11, 0.5f);

        // customer column.
        adjustTableCell(view, R.id.customer, "Customer", 11, 1.3f);

        // from column.
        adjustTableCell(view, R.id.from, "From", 11, 1f);

        // description column.
        adjustTableCell(view, R.id.description, "Descr", 11, 1.1f);

        // quantity column.
        adjustTableCell(view, R.id.quantity, "Qty", 11, .6f);

        // product column.
        adjustTableCell(view, R.id.product, "Prod", 11, 0.9f);

        // pallets column.
        adjustTableCell(view, R.id.pallets, "Plt", 11, .6f);

        // Item checkbox column.
        adjustTableCell(view, R.id.itemBox, "", 11, .6f);
    }

    /**
     * Each id must resolve to a TextView. The int size goes to setTextSize(float), which treats it
     * as scaled pixels.
     */
    private void adjustTableCell(View view, final int resourceId, final String headerName, final int textSize, final float newWeight)
    {
        TextView source = view.findViewById(resourceId);
        source.setTextSize(textSize);
        source.setText(headerName);

        final LinearLayout.LayoutParams layoutParams = getLayoutParams(source, newWeight);
        source.setLayoutParams(layoutParams);
    }

    /**
     * The cast requires the field's parent to be a LinearLayout. The existing params object is
     * changed in place, and the caller's setLayoutParams makes the view lay out again with the new
     * weight.
     */
    private LinearLayout.LayoutParams getLayoutParams(View field, float newWeight)
    {
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) field.getLayoutParams();
        layoutParams.weight = newWeight;
        return layoutParams;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The layout is created only in onCreateView, so a pause before the view exists skips the
        // reset. Otherwise the spinner and its animation are stopped so they do not linger when
        // the fragment returns.
        if (swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.destroyDrawingCache();
            swipeRefreshLayout.clearAnimation();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first display, so the list is requested each time
        // the fragment comes back.
        listViewModel.getMovementItems();
    }

    /**
     * Builds a new adapter on each call and passes it this fragment, which receives row events
     * such as onListEditEvent. For example, 3 rows give "3 record(s) found." and turn refresh off.
     * An empty list gives "0 record(s) found." and leaves refresh on.
     */
    public void onTaskComplete(List<List<RecyclerModel>> listModelArray)
    {
        // With rows, pull-to-refresh stays off until the scroll listener sees the list at its top.
        swipeRefreshLayout.setEnabled(listModelArray.isEmpty());
        setListModelArray(listModelArray);
        ListView listView = view.findViewById(R.id.listview);
        TextView recordCount = view.findViewById(R.id.txtview_fragment_child_count);
        recordCount.setText(String.format("%s record(s) found.", listModelArray.size()));
        // On an empty result the adapter is removed and the count shows zero. The stored list is
        // still replaced, so selection checks then see no rows.
        if (!listModelArray.isEmpty())
        {
            MovementListviewAdapter movementListviewAdapter = new MovementListviewAdapter(getContext(), R.layout.movement_listview_row, this, listModelArray, mainDashboardService);
            listView.setAdapter(movementListviewAdapter);
            movementListviewAdapter.notifyDataSetChanged();

            // A new scroll listener replaces the old one on each load, so only the latest list
            // drives the refresh toggle.
            listView.setOnScrollListener(new AbsListView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState)
                {
                    // Do nothing.
                }

                @Override
                public void onScroll(AbsListView absListViewview, int visibleItem, int visibleItemCount, int totalItemCount)
                {
                    // Allow swipe refresh only when scrolled to the top.
                    if (listView.getChildAt(0) != null)
                    {
                        // Refresh is enabled only when the first row is at position 0 and its top
                        // is at exactly 0 pixels. Scrolling even 1 pixel makes the top negative
                        // and turns refresh off.
                        swipeRefreshLayout.setEnabled((listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0));
                    }
                }
            });
        }
        else
        {
            listView.setAdapter(null);
        }
    }

    public List<List<RecyclerModel>> getListModelArray()
    {
        return listModelArray;
    }

    public void setListModelArray(List<List<RecyclerModel>> listModelArray)
    {
        // Keeps the caller's list reference, so the selection checks read exactly what the adapter
        // was given.
        this.listModelArray = listModelArray;
    }

    public List<List<RecyclerModel>> getSelectedListModelArray()
    {
        return selectedListModelArray;
    }

    public void setSelectedListModelArray(List<List<RecyclerModel>> selectedListModelArray)
    {
        this.selectedListModelArray = selectedListModelArray;
    }

    @Override
    public boolean onBackPressed()
    {
        return true;
    }

    @Override
    public void onListAddEvent()
    {
        // Do nothing for now.
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> selectedListModel)
    {
        // The row is shared through the activity-scoped view model before the activity switches to
        // the update-item page, so that page can read it.
        itemSelectedViewModel.setSelectedItemModel(selectedListModel);
        mainDashboardActivity.setCurrentFragment(FragmentScreens.UPDATEITEMFRAGMENT.getPageIndex());
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> selectedListModel)
    {
        // Do nothing for now.
    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> selectedListModel)
    {
        // Do nothing for now.
    }

    /**
     * Keeps, in their original order, the rows that have a "selected" field whose value is exactly
     * "true". For example, rows A (selected=true), B (selected=false) and C (no selected field)
     * give [A]. The match is case-sensitive. The value is read only after the fieldId matches,
     * thanks to the short-circuit &&.
     */
    private List<List<RecyclerModel>> processSelectedModelList()
    {
        List<List<RecyclerModel>> selectedListModelArray = new ArrayList<>();
        for (List<RecyclerModel> listModel : getListModelArray())
        {
            Log.i(FeedbackBottomSheet.TAG, "processSelectedModelList: listModel=" + listModel);
            RecyclerModel selectedModel = listModel
                    .stream()
                    .filter(model -> model.getFieldId().equals("selected") && model.getValue().equals("true"))
                    .findFirst()
                    .orElse(null);
            if (selectedModel != null)
            {
                selectedListModelArray.add(listModel);
            }
        }
        return selectedListModelArray;
    }

    /**
     * A selection is rejected when a checked row shares a jobId with an unchecked row that has
     * more than zero pallets. For example, checked J1 plus unchecked J1 with Pallets "2.0" is
     * invalid, while checked J1 plus unchecked J2 with "3" is valid. Each row that is selected or
     * loaded needs a jobId field, because its value is read directly.
     */
    private boolean isValidSelection()
    {
        boolean isValid = false;
        List<String> selectedJobIds = new ArrayList<>();
        List<String> loadedJobIds = new ArrayList<>();
        for (List<RecyclerModel> listModel : getListModelArray())
        {
            // Selected item.
            final RecyclerModel selectedModel = listModel
                    .stream()
                    .filter(model -> model.getFieldId().equals("selected") && model.getValue().equals("true"))
                    .findFirst()
                    .orElse(null);

            final RecyclerModel jobIdModel = listModel
                    .stream()
                    .filter(model -> model.getFieldId().equals("jobId"))
                    .findFirst()
                    .orElse(null);

            // Collect job ids of selected items.
            if (selectedModel != null)
            {
                selectedJobIds.add(jobIdModel.getValue());
                // Checked rows are never also counted as loaded, whatever their pallet count.
                continue;
            }

            // Collect job ids of unselected items with loaded pallets.
            final RecyclerModel palletsModel = listModel
                    .stream()
                    .filter(model -> model.getFieldId().equals("Pallets"))
                    .findFirst()
                    .orElse(null);
            // A row with no Pallets field counts as 0.0, so it never makes its job loaded.
            final String palletValue = palletsModel != null ? palletsModel.getValue() : "0.0";
            double palletCount;
            try
            {
                palletCount = Double.parseDouble(palletValue);
            }
            catch (NumberFormatException nfe)
            {
                // Text that does not parse as a double, such as "" or "1,5", also counts as zero
                // pallets.
                palletCount = 0;
            }
            if (palletCount > 0)
            {
                loadedJobIds.add(jobIdModel.getValue());
            }
        }

        // Selected jobIds list is empty.
        if (selectedJobIds.isEmpty())
        {
            isValid = true;
        }
        else
        {
            // Loaded jobIds list is empty.
            if (loadedJobIds.isEmpty())
            {
                isValid = true;
            }
            else
            {
                // Any loaded jobId that also appears among the selected jobIds makes the whole
                // selection invalid.
                isValid = !loadedJobIds.stream().anyMatch(s -> selectedJobIds.contains(s));
            }
        }
        return isValid;
    }

    @Override
    public void onPODEvent(LinearLayout ll, List<RecyclerModel> selectedListModel)
    {
        // Do nothing for now.
    }

    /**
     * Builds one parentData entry from the signature, the current time and the device location. It
     * also builds one childData entry per selected row, holding only the fields whose isShowField
     * is false. It then sends {"parentData": [...], "childData": [...]} as a JSONObject to
     * jobUpdateViewModel.
     */
    @Override
    public void setSignatureData(SignatureModel signatureModel)
    {
        Log.i(FeedbackBottomSheet.TAG, "setImageData: signatureModel=" + signatureModel.toString());
        List<Map<String, String>> childData = new ArrayList<>();
        List<Map<String, String>> parentData = new ArrayList<>();
        // This reads the list stored when the POD button was pressed, which is set before the
        // dialog opens.
        for (List<RecyclerModel> listModel : getSelectedListModelArray())
        {
            Map<String, String> entityMap = new HashMap<>();
            // Collectors.toMap throws IllegalStateException if a row has two hidden fields with
            // the same fieldId, and NullPointerException if a hidden field's value is null.
            entityMap.putAll(listModel
                    .stream()
                    .filter(model -> !model.isShowField())
                    .collect(Collectors.toMap(RecyclerModel::getFieldId, RecyclerModel::getValue)));
            childData.add(entityMap);
        }

        Map<String, String> parentDataMap = new HashMap<>();
        // The same timestamp fills both date and time.
        final String systemDateAndTime = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
        final Location location = mainDashboardService.getLocation();
        parentDataMap.put("name", signatureModel.getName());
        parentDataMap.put("reference", signatureModel.getReference());
        parentDataMap.put("comments", signatureModel.getComments());
        parentDataMap.put("date", systemDateAndTime);
        parentDataMap.put("time", systemDateAndTime);
        // Without a location fix, longitude and latitude are sent as "0".
        parentDataMap.put("longitude", location == null ? "0" : Double.toString(location.getLongitude()));
        parentDataMap.put("latitude", location == null ? "0" : Double.toString(location.getLatitude()));
        parentDataMap.put("podFile", signatureModel.getBase64Pod());
        // The name joins the literal words workflowStatus and jobId with a separately read
        // millisecond stamp, giving workflowStatus_jobId_<yyyyMMddHHmmssSSS>.PNG.
        final String signatureFileName = String.format("%s_%s_%s.PNG", "workflowStatus", "jobId", DateTimeUtil.getSystemDateAndTime("yyyyMMddHHmmssSSS"));
        parentDataMap.put("workFlowFilename", signatureFileName);
        parentData.add(parentDataMap);

        Map<String, List<Map<String, String>>> requestBody = new HashMap<>();
        requestBody.put("parentData", parentData);
        requestBody.put("childData", childData);
        jobUpdateViewModel.updatePODJobs(new JSONObject(requestBody));
    }
}
