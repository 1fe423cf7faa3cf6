/*
 * Edit form titled "DETECT TEXT". Its saves go to the job update view model's updatePhotoText. Its
 * detect-text action switches the activity to the new-detect-text page.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractUpdateFragment;

import org.json.JSONObject;

public class UpdateDetectTextFragment extends AbstractUpdateFragment {

    public UpdateDetectTextFragment() {
        super("DETECT TEXT", true, true);
    }


    @Override
    public void updateRecord(JSONObject apiParam) {
        getJobUpdateViewModel().updatePhotoText(apiParam);
    }

    @Override
    public void detectText() {
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.NEWDETECTTEXTFRAGMENT.getPageIndex());
    }

}
