/*
 * Holds the views of one job-list row. The constructor looks up the row's main container and a
 * separate approved-state container once and keeps the row's context. Getters expose all three to
 * the adapter that binds the row.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.ralralin.tlp.mobile.toby.R;

public class FragmentJobListRecyclerViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout linearLayout;
    private LinearLayout approved_layout;
    private Context context;

    public FragmentJobListRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        // Both lookups run once per holder, so rebinding a recycled row reuses them.
        linearLayout = itemView.findViewById(R.id.layout_recycler);
        // This is null when the inflated row has no view with this id, and callers of
        // getApprovedlayout receive it as it is.
        approved_layout = itemView.findViewById(R.id.approved_layout);
        context = itemView.getContext();
    }

    /**
     * Recycler view layout added to linear layout.
     *
     * @return Linear layout.
     */
    public LinearLayout getRecyclerLayout() {
        return linearLayout;
    }

    public LinearLayout getApprovedlayout() {
        return approved_layout;
    }

    /**
     * Get context.
     *
     * @return Context.
     */
    public Context getContext() {
        return context;
    }
}
