/*
 * Saves an item record through the job update view model. It creates the record when built with
 * isCreated true and updates an existing one otherwise.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONObject;

public class UpdateItemFragment extends AbstractUpdateFragment {

    /**
     * Kept from the constructor and read on every save to choose between createItem and
     * updateItem.
     */
    private boolean isCreated;

    public UpdateItemFragment(final String title, final boolean isCreated) {
        super(title, isCreated);
        this.isCreated = isCreated;

    }

    @Override
    public void updateRecord(final JSONObject apiParam) {
        if (this.isCreated) {
            getJobUpdateViewModel().createItem(apiParam);
        } else {
            getJobUpdateViewModel().updateItem(apiParam);
        }
    }

}
