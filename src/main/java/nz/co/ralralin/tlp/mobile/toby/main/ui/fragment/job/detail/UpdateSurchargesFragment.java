/*
 * Saves job surcharges by handing the JSON parameters to the job update view model, choosing a
 * create call or an update call from the constructor flag.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONObject;

public class UpdateSurchargesFragment extends AbstractUpdateFragment {

    private boolean isCreated;

    public UpdateSurchargesFragment(String title, boolean isCreated) {
        super(title, isCreated);
        this.isCreated = isCreated;
    }

    @Override
    public void updateRecord(JSONObject apiParam) {
        // A true flag creates new surcharges, and a false flag updates existing ones.
        if(isCreated) {
            getJobUpdateViewModel().createSurcharges(apiParam);
        } else {
            getJobUpdateViewModel().updateSurcharges(apiParam);
        }
    }
}
