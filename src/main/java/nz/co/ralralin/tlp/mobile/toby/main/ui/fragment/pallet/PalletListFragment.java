/*
 * Lists pallets loaded by movement or by job, as chosen by the owner string given to the
 * constructor. Edit publishes the chosen row to the shared ItemSelectedViewModel and switches to
 * the update-pallets page. Add switches to the pallet entry page. The copy, open and POD handlers
 * do nothing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.pallet;

import android.widget.LinearLayout;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractRecyclerModelListFragment;

public class PalletListFragment extends AbstractRecyclerModelListFragment {

    private String owner;

    public PalletListFragment(String owner) {
        super("PALLETS", false, true, false, true);
        this.owner = owner;
    }

  @Override
  public void refreshSource() {
      // Any other owner, including null, triggers no load; calling equals on the literal keeps a
      // null owner from throwing.
      if ("movement".equals(owner)) {
          getListViewModel().getPalletByMovementId();
      } else if ("job".equals(owner)) {
          getListViewModel().getPalletByJobId();
      }
  }

    @Override
    public void onListEditEvent(List<RecyclerModel> listModel) {
        // The row is published before the page switch, so the update screen's observer can read it
        // once that screen shows.
        getItemSelectedViewModel().setSelectedItemModel(listModel);
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.UPDATECHEPPALLETSFRAGMENT.getPageIndex());
    }
    @Override
    public void onListAddEvent() {
        getMainDashboardActivity().setCurrentFragment(FragmentScreens.PALLETENTRYFRAGMENT.getPageIndex());
    }

    /**
     * Builds fresh models from the complete list and appends an "_id" field whose value is the
     * next row number followed by dashes. With three rows, the value is "4-----".
     */
    private List<RecyclerModel> createNewFields() {
        List<RecyclerModel> filteredRecyclerModels = DataUtil.createNewRecyclerModels(getCompleteListModelArray());
        RecyclerModel recyclerModel =
                DataUtil.createNewRecyclerModel("_id","_id","String", String.format("%s%s", Integer.toString(getListModelArray().size() + 1), "-----"),
                        false);
        filteredRecyclerModels.add(recyclerModel);
        return  filteredRecyclerModels;
    }

    @Override
    public void onListCopyEvent(List<RecyclerModel> listModel) {
    }

    @Override
    public void onListOpenEvent(List<RecyclerModel> listModel) {

    }

    @Override
    public void onPODEvent(LinearLayout podLayout, List<RecyclerModel> listModel) {

    }
}
