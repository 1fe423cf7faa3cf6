package nz.co.ralralin.tlp.mobile.toby.main.ui.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nz.co.ralralin.tlp.mobile.toby.R;

/**
 * Holds the views of one dashboard tile (an image button over its caption), looked up once when
 * the tile is created. The tile layout must have the ids layout_dashboard, imagebutton_dashboard
 * and textview_dashboard.
 */
public class DashboardRecyclerViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout layoutDashboard;
    private ImageButton imageButtonDashboard;
    private TextView textViewDashboard;

    public DashboardRecyclerViewHolder(final View view) {
        super(view);

        layoutDashboard = view.findViewById(R.id.layout_dashboard);
        imageButtonDashboard = view.findViewById(R.id.imagebutton_dashboard);
        textViewDashboard = view.findViewById(R.id.textview_dashboard);
    }

    public LinearLayout getLayoutDashboard() {
        return layoutDashboard;
    }

    public ImageButton getImageButtonDashboard() {
        return imageButtonDashboard;
    }

    public TextView getTextViewDashboard() {
        return textViewDashboard;
    }
}
