/*
 * Caches the two LinearLayouts in a RecyclerView row view (ids layout_recycler and pod_layout) and
 * the view's Context, so an adapter can fill a row without looking them up again. The lookups run
 * once, in the constructor, and either layout is null if the row's layout has no view with that
 * id.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.ralralin.tlp.mobile.toby.R;

public class FragmentRecyclerViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout linearLayout;
    private LinearLayout pod_layout;
    private Context context;

    public FragmentRecyclerViewHolder(final View view) {
        super(view);

        linearLayout = view.findViewById(R.id.layout_recycler);
        pod_layout = view.findViewById(R.id.pod_layout);

        context = view.getContext();

    }

    public LinearLayout getRecyclerLayout() {
        return linearLayout;
    }

    public LinearLayout getPODLayout() {
        return pod_layout;
    }

    public Context getContext() { return context; }

}
