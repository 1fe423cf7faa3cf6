/*
 * Plain holder for one history entry. It has a string historyId, the jobId and actionId it belongs
 * to, a title and workflow JSON text, all as public fields with setters.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

/**
 * One workflow history entry of a job action. workflows holds the workflow JSON as text.
 */
public class MobilityHistory {
    /**
     * Local int row key, distinct from the string historyId.
     */
    public int id;
    public String historyId;
    public String jobId;
    public String actionId;
    public String title;
    public String workflows;

    public void setHistoryId(String historyId) {
        this.historyId = historyId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWorkflows() {
        return workflows;
    }

    public void setWorkflows(String workflows) {
        this.workflows = workflows;
    }
}
