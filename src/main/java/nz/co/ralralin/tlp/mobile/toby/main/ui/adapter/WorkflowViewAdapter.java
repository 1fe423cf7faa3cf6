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
            // Holders are recycled, so the container is emptied, and its listener dropped, before
            // the row for this position is added. Without this, old rows would pile up and a done
            // row or the heading could fire the step last bound to the holder.
            recyclerLinearLayout.removeAllViews();
            recyclerLinearLayout.setOnClickListener(null);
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
                // An undated row is clickable; a dated row is ticked. The next clickable sequence
                // is read from all rows in list order, since rows are not bound in that order.
                if (!hasDate) {
                    View.OnClickListener clickListener = getClickListener(workflowModel);
                    recyclerLinearLayout.setOnClickListener(clickListener);
                } else {
                    workbox.setChecked(true);
                }
                workflowFragment.getWorkflowService().setNextClickableWorkflow(getNextClickableWorkflow());
            }
        }
    }

    @Override
    public int getItemCount() {
        return workflowModelList.size();
    }

    /**
     * The first undated step after the last dated one, or -1 when the last step is dated. Example:
     * steps 1 and 2 dated, 3 and 4 undated give 3.
     */
    private int getNextClickableWorkflow() {
        int next = -1;
        for (WorkflowModel workflowModel : workflowModelList.subList(1, workflowModelList.size())) {
            String date = workflowModel.getDate();
            if (date != null && date.trim().length() > 0) {
                next = -1;
            } else if (next == -1) {
                next = workflowModel.getSequence();
            }
        }
        return next;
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
