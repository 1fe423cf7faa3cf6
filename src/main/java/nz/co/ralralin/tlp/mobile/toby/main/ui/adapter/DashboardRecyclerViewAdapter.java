/*
 * Shows a list of DashboardRecyclerModel entries as dashboard_tile views in a RecyclerView. The
 * adapter keeps the caller's list as given, and every count and bind reads it directly. Each bind
 * fills a recycled holder from the model at that position and attaches a new click listener that
 * holds that model.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DashboardRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.DashboardRecyclerViewHolder;

/**
 * Dashboard tiles. A tap on the image or on the tile passes its model to
 * MainDashboardActivity.onClick, which opens the tile's screen.
 */
public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewHolder> {

    private static final String TAG = "DashboardRecyclerViewAdapter";

    private List<DashboardRecyclerModel> listDashboardModel;
    /**
     * Kept only so that a tile's click listener can call back into the activity.
     */
    private MainDashboardActivity mainDashboardActivity;

    public DashboardRecyclerViewAdapter(List<DashboardRecyclerModel> listDashboardModel, MainDashboardActivity mainDashboardActivity) {
        // Reading the size here means a null list fails with a NullPointerException at
        // construction, not later during layout.
        Log.i(TAG, ">>>DashboardRecyclerViewAdapter list.size=" + listDashboardModel.size());
        this.listDashboardModel = listDashboardModel;
        this.mainDashboardActivity = mainDashboardActivity;
    }

    @Override
    public int getItemCount() {
        return listDashboardModel.size();
    }

    @Override
    public DashboardRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflates with attachToRoot false because the RecyclerView adds the item view itself;
        // attaching it here as well would fail.
        View listItem = inflater.inflate(R.layout.dashboard_tile, parent, false);
        return new DashboardRecyclerViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(DashboardRecyclerViewHolder dashboardRecyclerViewHolder, final int position) {
        DashboardRecyclerModel dashboardModel = listDashboardModel.get(position);

        dashboardRecyclerViewHolder.getImageButtonDashboard().setImageResource(dashboardModel.getImgId());
        dashboardRecyclerViewHolder.getImageButtonDashboard().setContentDescription(dashboardModel.getImgText());
        // getImgTextColor must be a colour string such as "#ffffff".
        dashboardRecyclerViewHolder.getTextViewDashboard().setTextColor(Color.parseColor(dashboardModel.getImgTextColor()));
        dashboardRecyclerViewHolder.getTextViewDashboard().setText(dashboardModel.getImgText());

        // The button and the tile share one listener, so tapping either behaves the same.
        View.OnClickListener clickListener = view -> mainDashboardActivity.onClick(dashboardModel);

        // Holders are recycled, so both listeners are replaced on each bind; otherwise a reused
        // tile would still open the model it showed before.
        dashboardRecyclerViewHolder.getImageButtonDashboard().setOnClickListener(clickListener);
        dashboardRecyclerViewHolder.getLayoutDashboard().setOnClickListener(clickListener);

        // Clears any selected state left on a recycled view from its earlier position.
        dashboardRecyclerViewHolder.itemView.setSelected(false);
    }
}
