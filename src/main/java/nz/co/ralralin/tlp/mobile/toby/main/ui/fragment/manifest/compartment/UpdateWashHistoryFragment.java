/*
 * Saves a wash history record: the isCreate flag given to the constructor chooses between the
 * create and update calls on the manifest update view model, which both get the same JSON
 * parameters.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.manifest.compartment;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONObject;

public class UpdateWashHistoryFragment extends AbstractUpdateFragment {
    public UpdateWashHistoryFragment(String title, boolean isCreate) {
        super(title,isCreate);
    }

    @Override
    public void updateRecord(JSONObject apiParam) {
        if(isCreate) {
            getManifestUpdateViewModel().createWashHistory(apiParam);
        } else {
            getManifestUpdateViewModel().updateWashHistory(apiParam);
        }
    }
}
