/*
 * An empty fragment with no layout, state or behaviour of its own.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail;

import androidx.fragment.app.Fragment;

public class DummyFragment extends Fragment {
}
