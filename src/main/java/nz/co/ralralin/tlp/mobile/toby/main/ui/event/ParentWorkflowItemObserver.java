/*
 * Callbacks for taps on workflow items: a general click, which may carry the checkbox that
 * triggered it, and a pallet click. Both receive the item's mobility history list and its workflow
 * model.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.MobilityHistoryModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.WorkflowModel;

public interface ParentWorkflowItemObserver {

    /**
     * Implementations must handle a null checkBox, for clicks that did not come from a checkbox.
     */
    void onWorkflowClickEvent(@NonNull List<MobilityHistoryModel> mobilityHistoryModelList
            , @NonNull WorkflowModel workflowModel
            , @Nullable CheckBox checkBox);

    void onPalletClickEvent(@NonNull List<MobilityHistoryModel> mobilityHistoryModelList
            , @NonNull WorkflowModel workflowModel);

}
