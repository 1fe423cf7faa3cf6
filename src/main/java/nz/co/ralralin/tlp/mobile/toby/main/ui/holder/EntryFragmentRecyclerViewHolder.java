/*
 * Holds the views of one recycler row. The constructor looks up the row's linear layout container
 * once and keeps the row's context, and getters hand both out so an adapter can fill the container
 * while binding.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import nz.co.ralralin.tlp.mobile.toby.R;

public class EntryFragmentRecyclerViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout linearLayout;
    private Context context;

    public EntryFragmentRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
        // Looked up once per holder, so rebinding a recycled row does not search the view tree
        // again. It is null if the inflated row has no view with this id.
        linearLayout = itemView.findViewById(R.id.layout_recycler);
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

    /**
     * Get context.
     *
     * @return Context.
     */
    public Context getContext() {
        return context;
    }
}
