package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.ItemMovementModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.ParentWorkflowItem;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.ParentWorkflowItemObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

/**
 * Lists parent workflow items with an item summary, a workflow action panel and the parent's
 * visible fields; click behaviour depends on the edit, more-info and copy flags.
 */
public class ParentWorkflowItemAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    private List<ParentWorkflowItem> listModelArray;
    private boolean isEdit;
    private boolean isMoreInfo;
    private boolean isCopy;
    private LayoutInflater layoutInflater;
    private RecyclerListEvent response;
    private ImageView imageIndicator;

    private ParentWorkflowItemObserver parentWorkflowItemObserver;

    public ParentWorkflowItemAdapter(List<ParentWorkflowItem> listModelArray, RecyclerListEvent response, ParentWorkflowItemObserver parentWorkflowItemObserver,
                                     boolean isEdit, boolean isMoreInfo, boolean isCopy) {

        this.response = response;
        this.listModelArray = listModelArray;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isCopy = isCopy;
        this.parentWorkflowItemObserver = parentWorkflowItemObserver;
    }

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept for onBindViewHolder and for the Toast context in the copy click handler.
        layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_workflow_layout_fragment_recycler, parent, false);
        RelativeLayout imageLayout = view.findViewById(R.id.imageLayout);
        imageIndicator = imageLayout.findViewById(R.id.imageIndicator);

        // The icon is chosen once per holder, with edit taking precedence over more-info and
        // more-info over copy. With no mode the image layout is emptied, so bind finds no
        // indicator and skips its click listener.
        if(isEdit) {
            Drawable dp = parent.getContext().getResources()
                    .getDrawable(R.drawable.ic_baseline_edit_24, parent.getContext().getApplicationContext().getTheme());
            imageIndicator.setImageDrawable(dp);
        } else if(isMoreInfo) {
            Drawable dp = parent.getContext().getResources()
                    .getDrawable(R.drawable.ic_arrow_forward, parent.getContext().getApplicationContext().getTheme());
            imageIndicator.setImageDrawable(dp);
        } else if(isCopy) {
            Drawable dp = parent.getContext().getResources()
                    .getDrawable(R.drawable.ic_baseline_content_copy_24, parent.getContext().getApplicationContext().getTheme());
            imageIndicator.setImageDrawable(dp);
        } else {
            imageLayout.removeAllViews();
        }

        return new FragmentRecyclerViewHolder(view);
    }

    /**
     * When the item is null the four cells are left untouched.
     */
    private void updateItemTable(View itemView, ParentWorkflowItem parentWorkflowItem) {

        TextView itemName = itemView.findViewById(R.id.txt_item_name);
        TextView quantity = itemView.findViewById(R.id.txt_quantity);
        TextView volume = itemView.findViewById(R.id.txt_volume);
        TextView pallets = itemView.findViewById(R.id.txt_pallets);

        ItemMovementModel item = parentWorkflowItem.getItem();

        if(item!=null){
            itemName.setText(item.getProduct());
            quantity.setText(String.valueOf(item.getQuantity()));
            volume.setText(String.valueOf(item.getVolume()));
            pallets.setText(String.valueOf(item.getPallets()));
        }

    }

    /**
     * Only the first history entry is used; the step shown is its first workflow model with a null
     * date.
     */
    private void updateWorkflowPanel(View itemView, ParentWorkflowItem parentWorkflowItem) {

        boolean isSameWorkflowStatus = parentWorkflowItem.isSameWorkflowStatus();
        List<MobilityHistoryModel> mobilityHistoryModelList = parentWorkflowItem.getMobilityHistoryModel();

        // getMobilityHistoryModel must return a list, as it is used without a null check.
        if (mobilityHistoryModelList.isEmpty()) {
            return;
        }

        WorkflowModel workflowModel = mobilityHistoryModelList.get(0).getWorkflowModels().stream()
                .filter(model -> model.getDate() == null)
                .findFirst()
                .orElse(null);

        // With no undated step, the panel's visibility is not changed.
        if (workflowModel == null) {
            return;
        }

        // Every container is hidden before one is shown, because reused holders may still show a
        // panel from an earlier item.
        itemView.findViewById(R.id.workflow_separator).setVisibility(View.VISIBLE);
        LinearLayout layoutWorkflow = itemView.findViewById(R.id.workflow_layout);
        layoutWorkflow.setVisibility(View.VISIBLE);

        LinearLayout layoutWorkflowNoLoad = itemView.findViewById(R.id.no_workflow_container);
        layoutWorkflowNoLoad.setVisibility(View.GONE);

        LinearLayout layoutWorkflowAcceptDecline = itemView.findViewById(R.id.workflow_accept_container);
        layoutWorkflowAcceptDecline.setVisibility(View.GONE);

        LinearLayout layoutWorkflowCheckBox = itemView.findViewById(R.id.workflow_container);
        layoutWorkflowCheckBox.setVisibility(View.GONE);

        LinearLayout layoutPalletButton = itemView.findViewById(R.id.pallet_container);
        layoutPalletButton.setVisibility(View.GONE);

        // Differing statuses show the no-workflow panel; an accepted status shows accept/decline,
        // any other status shows the workflow checkbox and the pallet button.
        if (!isSameWorkflowStatus) {
            layoutWorkflowNoLoad.setVisibility(View.VISIBLE);

        } else if ("Accepted".equalsIgnoreCase(workflowModel.getStatus())) {
            layoutWorkflowAcceptDecline.setVisibility(View.VISIBLE);

            Button acceptButton = itemView.findViewById(R.id.acceptButton);
            acceptButton.setOnClickListener(getWorkflowClickListener(mobilityHistoryModelList, workflowModel, null));

            Button declineButton = itemView.findViewById(R.id.declineButton);
            // Decline sends a new model rather than changing the original, so Accept still sends
            // the original status. The identifiers, location, date and time are copied; the date
            // is always null here because of the filter above.
            WorkflowModel declineWorkflowModel = new WorkflowModel();
            declineWorkflowModel.setStatus("Decline");
            declineWorkflowModel.setManifestId(workflowModel.getManifestId());
            declineWorkflowModel.setMovementId(workflowModel.getMovementId());
            declineWorkflowModel.setJobId(workflowModel.getJobId());
            declineWorkflowModel.setActionId(workflowModel.getActionId());
            declineWorkflowModel.setHistoryId(workflowModel.getHistoryId());
            declineWorkflowModel.setLongitude(workflowModel.getLongitude());
            declineWorkflowModel.setLatitude(workflowModel.getLatitude());
            declineWorkflowModel.setDate(workflowModel.getDate());
            declineWorkflowModel.setTime(workflowModel.getTime());
            declineButton.setOnClickListener(getWorkflowClickListener(mobilityHistoryModelList, declineWorkflowModel, null));

        } else {
            layoutWorkflowCheckBox.setVisibility(View.VISIBLE);

            CheckBox workflowBox = itemView.findViewById(R.id.workflowBox);
            // Reset because a reused holder may keep an earlier tick.
            workflowBox.setChecked(false);
            workflowBox.setText(workflowModel.getStatus());
            // Only the checkbox path passes a view to the observer; accept and decline pass null.
            workflowBox.setOnClickListener(getWorkflowClickListener(mobilityHistoryModelList, workflowModel, workflowBox));

            layoutPalletButton.setVisibility(View.VISIBLE);
            Button palletButton = itemView.findViewById(R.id.palletButton);
            palletButton.setOnClickListener(getPalletClickListener(mobilityHistoryModelList, workflowModel));
        }
    }

    @Override
    public void onBindViewHolder(FragmentRecyclerViewHolder holder, int position) {

        ParentWorkflowItem parentWorkflowItem = listModelArray.get(position);
        List<RecyclerModel> parent = parentWorkflowItem.getParent();
        // Items without a parent field list are not bound at all.
        if(parent != null){
            updateItemTable(holder.itemView, parentWorkflowItem);
            updateWorkflowPanel(holder.itemView, parentWorkflowItem);
            LinearLayout recyclerLayout = holder.getRecyclerLayout();
            LinearLayout PODLayout = holder.getPODLayout();
            // The POD layout is filled by the callback before the field rows are rebuilt.
            response.onPODEvent(PODLayout, parent);
            recyclerLayout.removeAllViews();

            // The same listener is used for the whole row and for the indicator icon, so both
            // trigger the same events.
            View.OnClickListener clickListener = getClickListener(parent);

            recyclerLayout.setOnClickListener(clickListener);
            ImageView imageIndicator = holder.itemView.findViewById(R.id.imageIndicator);
            if(imageIndicator != null) {
                imageIndicator.setOnClickListener(clickListener);
            }

            for(RecyclerModel model : parent){
                if(!model.isShowField()){
                    continue;
                }

                View view;
                LinearLayout linearLayout;
                // Types are compared ignoring case, and a null type falls through to plain text.
                if("Boolean".equalsIgnoreCase(model.getType())){
                    view = layoutInflater.inflate(R.layout.item_line_boolean, null);
                    linearLayout = view.findViewById(R.id.layout_text);
                    CheckBox checkBox = linearLayout.findViewById(R.id.txtview_value);
                    // Any value other than "true", ignoring case, shows unchecked, including null.
                    checkBox.setChecked(Boolean.parseBoolean(model.getValue()));
                } else if("Date".equalsIgnoreCase(model.getType())){
                    view = layoutInflater.inflate(R.layout.item_line_string, null);
                    linearLayout = view.findViewById(R.id.layout_text);
                    TextView text = linearLayout.findViewById(R.id.txtview_value);
                    text.setText(DateTimeUtil.getDate(model.getValue()));
                } else if("Time".equalsIgnoreCase(model.getType())){
                    view = layoutInflater.inflate(R.layout.item_line_string, null);
                    linearLayout = view.findViewById(R.id.layout_text);
                    TextView text = linearLayout.findViewById(R.id.txtview_value);
                    text.setText(DateTimeUtil.convert24to12Time(model.getValue()));
                } else{
                    view = layoutInflater.inflate(R.layout.item_line_string, null);
                    linearLayout = view.findViewById(R.id.layout_text);
                    TextView text = linearLayout.findViewById(R.id.txtview_value);
                    text.setText(model.getValue());
                }

                TextView label = linearLayout.findViewById(R.id.txtview_label);
                label.setText(model.getLabel());
                recyclerLayout.addView(view);
            }
        }
    }

    private View.OnClickListener getWorkflowClickListener(List<MobilityHistoryModel> mobilityHistoryList, WorkflowModel workflowModel, CheckBox workFlowCheckBox) {
        return v -> parentWorkflowItemObserver.onWorkflowClickEvent(mobilityHistoryList, workflowModel, workFlowCheckBox);
    }

    private View.OnClickListener getPalletClickListener(List<MobilityHistoryModel> mobilityHistoryList, WorkflowModel workflowModel) {
        return v -> parentWorkflowItemObserver.onPalletClickEvent(mobilityHistoryList, workflowModel);
    }

    /**
     * The flags are checked independently, so if several are set, open, edit and copy all fire in
     * that order.
     */
    private View.OnClickListener getClickListener(List<RecyclerModel> listModel) {
        return v -> {
            if(isMoreInfo) {
                response.onListOpenEvent(listModel);
            }

            if(isEdit) {
                response.onListEditEvent(listModel);
            }

            if(isCopy) {

                // The Toast is shown before the copy event is sent.
                Toast toast = Toast.makeText(layoutInflater.getContext(), "Copying...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                response.onListCopyEvent(listModel);
            }
        };
    }

    @Override
    public int getItemCount() {
        return listModelArray.size();
    }
}
