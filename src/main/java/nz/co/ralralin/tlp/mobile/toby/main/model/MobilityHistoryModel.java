/*
 * Holds one job's history read from server JSON: its title, job id, action id and a raw Gson
 * workflows array. The array is parsed into WorkflowModel objects only when getWorkflowModels is
 * first called, and that typed list is then cached in a field with no @JsonProperty of its own.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.gson.JsonArray;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MobilityHistoryModel implements Serializable {

    /**
     * The title for this job
     */
    @JsonProperty("title")
    private String title;

    /**
     * The ID for this job
     */
    @JsonProperty("jobId")
    private String jobId;

    /**
     * The ID for this job workflow
     */
    @JsonProperty("actionId")
    private String actionId;

    /**
     * The JSON array for this job workflow
     */
    @JsonProperty("workflows")
    private JsonArray workflows;

    /**
     * The list of workflows for this job
     */
    private List<WorkflowModel> workflowModels;

    public MobilityHistoryModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public JsonArray getWorkflows() {
        return workflows;
    }

    public void setWorkflows(JsonArray workflows) {
        this.workflows = workflows;
    }

    /**
     * Parses workflows on the first call and caches the list, so later calls return the same list
     * without parsing again. The Gson array becomes JSON text through toString and a new Jackson
     * ObjectMapper reads it as a List of WorkflowModel. workflows must be set before the first
     * call.
     */
    public List<WorkflowModel> getWorkflowModels() {
        if (workflowModels == null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                // This local variable shadows the field; only the setWorkflowModels call stores
                // it.
                @SuppressWarnings("unchecked") List<WorkflowModel> workflowModels = mapper.readValue(
                        workflows.toString(),
                        TypeFactory.defaultInstance().constructCollectionType(List.class,
                                WorkflowModel.class));
                setWorkflowModels(workflowModels);
            } catch (IOException e) {
                // On a parse failure the trace is printed, nothing is cached and null is returned,
                // so the next call tries to parse again.
                e.printStackTrace();
            }
        }
        return workflowModels;
    }

    /**
     * A list set here wins: while the field is non-null, getWorkflowModels skips parsing.
     */
    public void setWorkflowModels(List<WorkflowModel> workflowModels) {
        this.workflowModels = workflowModels;
    }

    @Override
    public String toString() {
        return "MobilityHistoryModel{" + "jobId='" + jobId + '\'' + ", actionId='" + actionId + '\'' + ", title='"
                + title + '\'' + ", workflows=" + workflows + ", workflowModels=" + workflowModels + '}';
    }
}
