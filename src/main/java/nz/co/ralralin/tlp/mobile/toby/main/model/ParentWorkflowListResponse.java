/*
 * Pairs a list of ParentWorkflowItem with a source tag, expected to be one of the three constants,
 * and lets callers test that tag. A null list becomes an empty mutable list at construction, so
 * getItems never returns null.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParentWorkflowListResponse {
    public static final String SOURCE_JOBS = "jobs";
    public static final String SOURCE_MOVEMENT_JOBS = "movementjobs";
    public static final String SOURCE_MOVEMENTS_WORKFLOW = "movements-workflow";

    private final String source;
    private final List<ParentWorkflowItem> items;

    public ParentWorkflowListResponse(String source, List<ParentWorkflowItem> items) {
        this.source = source;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public String getSource() {
        return source;
    }

    public List<ParentWorkflowItem> getItems() {
        return items == null ? Collections.emptyList() : items;
    }

    /**
     * Calls equals on expectedSource, so a null stored source gives false instead of throwing, and
     * a null argument also gives false.
     */
    public boolean isSource(String expectedSource) {
        return expectedSource != null && expectedSource.equals(source);
    }
}
