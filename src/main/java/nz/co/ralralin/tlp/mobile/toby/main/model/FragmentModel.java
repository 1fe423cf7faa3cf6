/*
 * Bundles a fragment with its title and position; with no setters, an instance made by the
 * no-argument constructor keeps a null fragment and title and position 0.
 */
package nz.co.ralralin.tlp.mobile.toby.main.model;

import androidx.fragment.app.Fragment;

/**
 * A page of a FragmentAdapter: the fragment, its title and its position.
 */
public class FragmentModel {

    private Fragment fragment;
    private String title;
    private int position;

    public FragmentModel() {
    }

    public FragmentModel(Fragment fragment, String title, int position) {
        this.fragment = fragment;
        this.title = title;
        this.position = position;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }
}
