/*
 * Saves a ChepPallets record through the job update view model. It creates the record when built
 * with isCreated true and updates an existing one otherwise.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONObject;

public class UpdateChepPalletsFragment extends AbstractUpdateFragment {

    /**
     * A copy of the constructor flag, read on every save to choose between create and update.
     */
    private boolean isCreated;

    public UpdateChepPalletsFragment(final String title, final boolean isCreated) {
        super(title, isCreated);
        this.isCreated = isCreated;

    }

    @Override
    public void updateRecord(final JSONObject apiParam) {
        if (this.isCreated) {
            getJobUpdateViewModel().createChepPallets(apiParam);
        } else {
            getJobUpdateViewModel().updateChepPallets(apiParam);
        }
    }

}
