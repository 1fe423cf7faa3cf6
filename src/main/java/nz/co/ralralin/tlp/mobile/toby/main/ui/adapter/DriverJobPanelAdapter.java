/*
 * Shows one panel for each key of driverJobMap, titled by the key, with a nested RecyclerView
 * backed by a new DriverJobListViewAdapter built from that entry's rows and flags. Panel positions
 * come from a list of keys cached from the map. An observer registered on this adapter refreshes
 * that list on a full data-set change, so after changing the map the caller must call
 * notifyDataSetChanged for positions and counts to follow it.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.DriverJobRecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.DriverJobFragment;

public class DriverJobPanelAdapter extends RecyclerView.Adapter<DriverJobPanelAdapter.ViewHolder> {

    private Map<String, DriverJobRecyclerModel> driverJobMap;
    private List<String> recyclerCategories = Arrays.asList("COLLECT ADDRESS", "DELIVER ADDRESS", "REFERENCE", "ITEMS");
    private List<String> categories = new ArrayList<>();
    private DriverJobFragment driverJobFragment;

    public DriverJobPanelAdapter(Map<String, DriverJobRecyclerModel> driverJobMap, DriverJobFragment driverJobFragment) {
        this.driverJobMap = driverJobMap;
        this.driverJobFragment = driverJobFragment;
        // Panel order follows the map's iteration order: insertion order for a LinkedHashMap,
        // unspecified for a HashMap.
        categories.addAll(driverJobMap.keySet());

        // Add the AdapterDataObserver to track changes in the dataset
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                categories.clear();
                categories.addAll(driverJobMap.keySet());
                Log.d("Adapter", "Data set changed! driverJobMap.size=" + driverJobMap.size());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_job_panel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String category = categories.get(position);
        // A fresh layout manager is set on every bind, in addition to the one set when the holder
        // was created.
        holder.innerRecycler.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
        if(!driverJobMap.isEmpty()){
            DriverJobRecyclerModel driverJobRecyclerModel =driverJobMap.get(category);
            // If the key is missing from the map, the holder keeps the title and inner adapter
            // from its previous binding.
            if (driverJobRecyclerModel != null) {

                holder.title.setText(category);
                // A new inner adapter is created on every bind, so the inner list always reflects
                // the current map entry and its flags.
                DriverJobListViewAdapter driverJobListViewAdapter = new DriverJobListViewAdapter(driverJobRecyclerModel.getListModelArray(),
                        driverJobFragment,category,driverJobRecyclerModel.isEdit(), driverJobRecyclerModel.isMoreInfo(), driverJobRecyclerModel.isCopy());
                holder.innerRecycler.setAdapter(driverJobListViewAdapter);
            }
        }

    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * An inner, non-static class so its constructor can pass the outer adapter's fragment to the
     * placeholder adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView innerRecycler;

        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.txtview_fragment_child_title);
            innerRecycler = v.findViewById(R.id.recyclerview_fragment_child);
            innerRecycler.setLayoutManager(new LinearLayoutManager(v.getContext()));
            // Start with an empty adapter until the holder is bound
            DriverJobListViewAdapter emptyAdapter = new DriverJobListViewAdapter(new ArrayList<>(), driverJobFragment, "", false, false,
                    false);
            innerRecycler.setAdapter(emptyAdapter);
        }
    }
}
