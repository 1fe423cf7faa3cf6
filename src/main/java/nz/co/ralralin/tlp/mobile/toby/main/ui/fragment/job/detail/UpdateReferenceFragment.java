/*
 * Passes the edited reference fields, given as a JSON object, to the job update view model's
 * reference update call.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONObject;

public class UpdateReferenceFragment extends AbstractUpdateFragment {

    public UpdateReferenceFragment(String title, boolean isCreated) {
        super(title, isCreated);
    }

    @Override
    public void updateRecord(JSONObject apiParam) {
        getJobUpdateViewModel().updateReference(apiParam);
    }
}
