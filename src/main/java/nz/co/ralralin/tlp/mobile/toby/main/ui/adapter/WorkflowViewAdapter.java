package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.WorkflowFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

/**
 * Binds workflow rows. The entry at position 0 is shown as a heading holding its status. Every
 * later entry is shown as a checkbox line with its date and time.
 */
public class WorkflowViewAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    private final List<WorkflowModel> workflowModelList;
    private final WorkflowFragment workflowFragment;
    private LayoutInflater layoutInflater;

    public WorkflowViewAdapter(List<WorkflowModel> workflowModelModelList, WorkflowFragment workflowFragment) {
        this.workflowFragment = workflowFragment;
        this.workflowModelList = workflowModelModelList;
    }

    @NonNull
    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is kept here because onBindViewHolder reuses it. Binding therefore relies
        // on a holder having been created first.
        layoutInflater = LayoutInflater.from(parent.getContext());
        View viewItem = layoutInflater.inflate(R.layout.workflow_recycler, parent, false);
        return new FragmentRecyclerViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentRecyclerViewHolder holder, int position) {
        WorkflowModel workflowModel = workflowModelList.get(position);
        if (workflowModel != null) {
            LinearLayout recyclerLinearLayout = holder.getRecyclerLayout();
            // Holders are recycled, so the container is emptied before the row for this position
            // is added. Without this, old rows would pile up.
            recyclerLinearLayout.removeAllViews();
            // The heading row gets no date, no checkbox and no click listener.
            if (position == 0) {
                View titleItemLayout = layoutInflater.inflate(R.layout.workflow_list_title, null);
                TextView workflowTitle = titleItemLayout.findViewById(R.id.workflow_title);
                workflowTitle.setText(workflowModel.getStatus());
                recyclerLinearLayout.addView(titleItemLayout);
            } else {
                View itemLayout = layoutInflater.inflate(R.layout.workflow_item_line, null);
                CheckBox workbox = itemLayout.findViewById(R.id.workFlowBox);
                workbox.setText(workflowModel.getStatus());

                TextView workDateTime = itemLayout.findViewById(R.id.workDateTime);
                boolean hasDate = setWorkflowDateAndTime(workflowModel, workDateTime);

                recyclerLinearLayout.addView(itemLayout);
                // An undated row is clickable. If no next-clickable sequence is set (-1), the
                // first undated row bound records its own sequence. A dated row is ticked and
                // resets the value to -1. The result depends on the order in which rows are bound.
                if (!hasDate) {
                    if (workflowFragment.getWorkflowService().getNextClickableWorkflow() == -1) {
                        workflowFragment.getWorkflowService().setNextClickableWorkflow(workflowModel.getSequence());
                    }
                    View.OnClickListener clickListener = getClickListener(workflowModel);
                    recyclerLinearLayout.setOnClickListener(clickListener);
                } else {
                    workbox.setChecked(true);
                    workflowFragment.getWorkflowService().setNextClickableWorkflow(-1);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return workflowModelList.size();
    }

    private View.OnClickListener getClickListener(WorkflowModel workflowModel) {
        return view -> workflowFragment.onRecycleClickEvent(workflowModel);
    }

    /**
     * Returns true only when the date is non-blank. The time is appended only when a date exists.
     * Example: a date with a blank time shows just the formatted date. A blank date leaves the
     * text view unchanged.
     */
    private boolean setWorkflowDateAndTime(WorkflowModel workflowModel, TextView textView) {
        String date = workflowModel.getDate();
        String time = workflowModel.getTime();

        if (date != null && date.trim().length() > 0) {
            String dateAndTime = DateTimeUtil.getDate(date);
            if (time != null && time.trim().length() > 0) {
                dateAndTime += " " + DateTimeUtil.getTime(time);
            }
            textView.setText(dateAndTime);
            return true;
        } else {
            return false;
        }
    }

}
