/*
 * Callbacks a workflow screen receives from its dialogs and photo uploads, added to those of
 * SignatureObserver; the three constants name the dialog kinds.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

public interface WorkflowObserver extends SignatureObserver {

    String DIALOG_POD = "pod";
    String DIALOG_PHOTO = "photo";
    String DIALOG_PALLET = "pallet";
    void updateWorkflow();
    void onPhotosUploaded();
    void updateWorkflowFromDialog(Map<String, List<Map<String, String>>> reference);
    void updateWorkflowImages(List<String> base64PhotosList);
    void decline();

    /**
     * By default the dialog kind is ignored and only decline() runs; implementations override this
     * to react to each kind.
     */
    default void declineDialog(@NonNull String dialogKind){
        decline();
    }

}
