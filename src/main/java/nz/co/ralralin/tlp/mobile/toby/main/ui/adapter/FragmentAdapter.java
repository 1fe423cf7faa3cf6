/*
 * Supplies a view pager with fragments and page titles kept as FragmentModel entries in one list,
 * found by each entry's stored position rather than by list index. Entries come either from a
 * FragmentScreens value, which brings its own page index, or from a fragment and title appended at
 * the next list index.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.main.model.FragmentModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.enums.FragmentScreens;

/**
 * Manages fragments
 */
public class FragmentAdapter extends FragmentStatePagerAdapter {

    private List<FragmentModel> fragmentModelList = new ArrayList<>();

    public FragmentAdapter(FragmentManager fm) {
        // With this behaviour only the visible fragment reaches the resumed state; the other pages
        // stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Returning null hands the pager no saved fragment state to restore.
     */
    @Override
    public Parcelable saveState() {
        // Fragment state is not saved
        return null;
    }

    @Override
    public int getCount() {
        return fragmentModelList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getModel(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        // Matches on the stored position, not on list index; when no entry has that position, a
        // new empty Fragment comes back instead of an exception.
        return fragmentModelList.stream()
                .filter(x -> x.getPosition() == position)
                .map(FragmentModel::getFragment)
                .findFirst()
                .orElse(new Fragment());
    }

    public void addFragmentScreens(FragmentScreens screens) {
        fragmentModelList.add(new FragmentModel(screens.getFragment(), screens.getTitle(), screens.getPageIndex()));
    }

    public void addFragment(Fragment fragment, String title) {
        // The position is the list size before adding, e.g. 0 for the first fragment and 1 for the
        // second; if this is mixed with addFragmentScreens, two entries can share a position, and
        // lookups then return the one added first.
        fragmentModelList.add(new FragmentModel(fragment, title, fragmentModelList.size()));
    }

    public FragmentModel getModel(int position) {
        // Falls back to a new empty FragmentModel, so getPageTitle never gets null from here.
        return fragmentModelList.stream()
                .filter(x -> x.getPosition() == position)
                .findFirst()
                .orElse(new FragmentModel());
    }
}
