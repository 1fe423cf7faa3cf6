/*
 * Jackson-mapped parent workflow entry: parent rows, the ordered list of job history records under
 * it, one item movement, job and item counts, and a same-status flag. The constructor sets every
 * field, so a sparse payload gives empty lists, a fresh movement and zero counts. getFirstJob and
 * getFirstJobPendingWorkflow read only the history list. The first takes index 0, and the second
 * walks that job's workflow steps. Both return null instead of throwing when any link along the
 * way is missing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParentWorkflowItem implements Serializable {

    @JsonProperty("parent")
    private List<RecyclerModel> parent;

    @JsonProperty("mobilityHistoryModel")
    private List<MobilityHistoryModel> mobilityHistoryModel;

    @JsonProperty("item")
    private ItemMovementModel item;

    @JsonProperty("totalJobs")
    private int totalJobs;

    @JsonProperty("totalItems")
    private int totalItems;

    @JsonProperty("sameWorkflowStatus")
    private boolean sameWorkflowStatus;

    public ParentWorkflowItem() {
        parent = new ArrayList<>();
        mobilityHistoryModel = new ArrayList<>();
        item = new ItemMovementModel();
        totalJobs = 0;
        totalItems = 0;
        sameWorkflowStatus = false;
    }

    public List<RecyclerModel> getParent() {
        return parent;
    }

    public void setParent(List<RecyclerModel> parent) {
        this.parent = parent;
    }

    public List<MobilityHistoryModel> getMobilityHistoryModel() {
        return mobilityHistoryModel;
    }

    public void setMobilityHistoryModel(List<MobilityHistoryModel> mobilityHistoryModel) {
        this.mobilityHistoryModel = mobilityHistoryModel;
    }

    public ItemMovementModel getItem() {
        return item;
    }

    public void setItem(ItemMovementModel item) {
        this.item = item;
    }

    public int getTotalJobs() {
        return totalJobs;
    }

    public void setTotalJobs(int totalJobs) {
        this.totalJobs = totalJobs;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    public boolean isSameWorkflowStatus() {
        return sameWorkflowStatus;
    }

    public void setSameWorkflowStatus(boolean sameWorkflowStatus) {
        this.sameWorkflowStatus = sameWorkflowStatus;
    }

    /**
     * Returns null for a null or empty list, so callers need not test the size first. Otherwise it
     * returns the element at index 0, which can itself be null.
     */
    public MobilityHistoryModel getFirstJob() {
        if (mobilityHistoryModel == null || mobilityHistoryModel.isEmpty()) {
            return null;
        }
        return mobilityHistoryModel.get(0);
    }

    /**
     * Walks the first job's workflow steps in list order and returns the first non-null step whose
     * date is null. For steps [dated, undated, undated] the second is returned. The result is null
     * when there is no first job, its step list is null, or every step has a date.
     */
    public WorkflowModel getFirstJobPendingWorkflow() {
        MobilityHistoryModel firstJob = getFirstJob();
        if (firstJob == null || firstJob.getWorkflowModels() == null) {
            return null;
        }
        for (WorkflowModel workflowModel : firstJob.getWorkflowModels()) {
            if (workflowModel != null && workflowModel.getDate() == null) {
                return workflowModel;
            }
        }
        return null;
    }
}
