/*
 * Lists the job's documents and opens a chosen one in the PDF view screen, storing it in the
 * selected-item view model before switching page. Edit, copy, add and POD actions are left empty.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class PDFListFragment extends AbstractRecyclerModelListFragment {

    public PDFListFragment() {
        super("DOCUMENTS", false, false, true, false);
    }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {
        // The whole field list of the chosen document row is passed on, not a single path or id.
        getItemSelectedViewModel().setSelectedItemModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.PDFVIEWFRAGMENT.getPageIndex());
    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onListAddEvent() {

    }

    @Override
    public void refreshSource() {
        getListViewModel().getJobDocuments();
    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }
}
