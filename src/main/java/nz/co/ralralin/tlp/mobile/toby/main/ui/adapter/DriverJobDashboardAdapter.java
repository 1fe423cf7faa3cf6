/*
 * Binds dashboard menu tiles, each showing an image and a coloured text label from a
 * DashboardRecyclerModel, and gives every tile one click listener that is shared by its image
 * button and its layout. A tile whose text is "Pallets" is handled here: the adapter copies the
 * service's select-list parameters, inserts or overwrites hidden filter fields from the current
 * WorkflowModel, resets the item selection and switches the activity to the job pallet list
 * fragment. Any other tile is passed to the activity's onClick. setWorkflowModel replaces the
 * workflow that later clicks read.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.DashboardRecyclerViewHolder;

public class DriverJobDashboardAdapter extends RecyclerView.Adapter<DashboardRecyclerViewHolder>{

    private List<DashboardRecyclerModel> listDashboardModel;
    private MainDashboardActivity mainDashboardActivity;
    /**
     * Read when a tile is clicked, not when it is bound, so setWorkflowModel also affects tiles
     * that are already bound; while it is null, the Pallets tile does nothing.
     */
    private WorkflowModel workflowModel;

    public DriverJobDashboardAdapter(List<DashboardRecyclerModel> listDashboardModel, MainDashboardActivity mainDashboardActivity, WorkflowModel workflowModel){
        Log.i("DashboardRecyclerViewAdapter", ">>>DashboardRecyclerViewAdapter list.size="+listDashboardModel.size());
        this.listDashboardModel = listDashboardModel;
        this.mainDashboardActivity = mainDashboardActivity;
        this.workflowModel = workflowModel;
    }
    public void setWorkflowModel(WorkflowModel workflowModel) {
        this.workflowModel = workflowModel;
    }

    @Override
    public int getItemCount() {
        Log.i("DashboardRecyclerViewAdapter", ">>>getItemCount listDashboardModel.size="+listDashboardModel.size());

        return listDashboardModel.size();
    }

    @Override
    public DashboardRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View listItem = inflater.inflate(R.layout.driver_job_dashboard_menu, parent, false);
        return new DashboardRecyclerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(DashboardRecyclerViewHolder dashboardRecyclerViewHolder, final int position) {
        DashboardRecyclerModel dashboardModel = listDashboardModel.get(position);
        Log.i("DashboardRecyclerViewAdapter", "onBindViewHolder: "+dashboardModel.toString());

        dashboardRecyclerViewHolder.getImageButtonDashboard().setImageResource(dashboardModel.getImgId());
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse, so
        // every model needs a valid colour such as "#RRGGBB".
        dashboardRecyclerViewHolder.getTextViewDashboard().setTextColor(Color.parseColor(dashboardModel.getImgTextColor()));
        dashboardRecyclerViewHolder.getTextViewDashboard().setText(dashboardModel.getImgText());

        View.OnClickListener clickListener = getClickListener(dashboardModel);

        dashboardRecyclerViewHolder.getImageButtonDashboard().setOnClickListener(clickListener);

        dashboardRecyclerViewHolder.getLayoutDashboard().setOnClickListener(clickListener);

        // Holders are recycled, so the selected state is cleared on every bind.
        dashboardRecyclerViewHolder.itemView.setSelected(false);
    }

    private View.OnClickListener getClickListener(DashboardRecyclerModel dashboardModel) {
        View.OnClickListener clickListener = view -> {
            if ("Pallets".equals(dashboardModel.getImgText())) {
                if (workflowModel == null) {
                    return;
                }
                // Start from the existing dashboard params and only add/overwrite the hidden
                // pallet-list filters (manifestId/movementId/jobId/actionId/historyId/fragmentId).
                List<RecyclerModel> selectListModel = mainDashboardActivity.getMainDashboardService().getSelectListModel();
                // The copy is shallow: existing entries that match are updated in place and stay
                // shared with the service's previous list, while new hidden entries are added only
                // to the copy.
                List<RecyclerModel> updatedSelectListModel = (selectListModel != null) ? new ArrayList<>(selectListModel) : new ArrayList<>();

                upsertHidden(updatedSelectListModel, "manifestId", workflowModel.getManifestId());
                upsertHidden(updatedSelectListModel, "movementId", workflowModel.getMovementId());
                upsertHidden(updatedSelectListModel, "jobId", workflowModel.getJobId());
                upsertHidden(updatedSelectListModel, "actionId", workflowModel.getActionId());
                upsertHidden(updatedSelectListModel, "historyId", workflowModel.getHistoryId());
                // The fragment filter is always set to "JobDetail", whatever the workflow holds.
                upsertHidden(updatedSelectListModel, "fragmentId", "JobDetail");

                mainDashboardActivity.getMainDashboardService().setSelectListModel(updatedSelectListModel);
                // The previous item selection is replaced with an empty map before the fragment
                // switch.
                mainDashboardActivity.getMainDashboardService().setItemSelectedModel(new HashMap<>());
                mainDashboardActivity.setCurrentFragment(FragmentScreens.JOBPALLETLISTFRAGMENT.getPageIndex());
                return;
            }

            mainDashboardActivity.onClick(dashboardModel);
        };
        return clickListener;
    }

    /**
     * Scans in order and updates only the first non-null entry whose fieldId matches, setting the
     * value and hiding it; later duplicates are untouched. Example: a visible jobId of "5" becomes
     * the new value and is hidden, while a missing manifestId is appended as a hidden String field
     * labelled "manifestId".
     */
    private static void upsertHidden(List<RecyclerModel> list, String fieldId, String value) {
        for (RecyclerModel rm : list) {
            if (rm == null) continue;
            if (fieldId.equals(rm.getFieldId())) {
                rm.setValue(value);
                rm.setShowField(false);
                return;
            }
        }
        RecyclerModel rm = new RecyclerModel();
        rm.setFieldId(fieldId);
        rm.setType("String");
        rm.setLabel(fieldId);
        rm.setValue(value);
        rm.setShowField(false);
        list.add(rm);
    }

    }
