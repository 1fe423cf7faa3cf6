/*
 * Holds the current WorkflowModel, the nextClickableWorkflow index and a base64POD string for code
 * that shares one instance of this class. It only stores and returns values.
 */
package nz.co.ralralin.tlp.mobile.toby.core.di;

import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;

public class WorkflowService {
    /**
     * Starts at -1, which is outside any list index range, until setNextClickableWorkflow stores a
     * value.
     */
    private int nextClickableWorkflow = -1;
    private WorkflowModel workflowModel;
    private String base64POD;

    public int getNextClickableWorkflow() {
        return nextClickableWorkflow;
    }

    public void setNextClickableWorkflow(int nextClickableWorkflow) {
        this.nextClickableWorkflow = nextClickableWorkflow;
    }

    public WorkflowModel getWorkflowModel() {
        return workflowModel;
    }

    public void setWorkflowModel(WorkflowModel workflowModel) {
        this.workflowModel = workflowModel;
    }

    public String getBase64POD() {
        return base64POD;
    }

    public void setBase64POD(String base64POD) {
        this.base64POD = base64POD;
    }
}
