/*
 * Shows rows of RecyclerModel fields as read-only cards, each visible field as a plain label and
 * value line. onCreateViewHolder chooses the card icon from the edit and more-info flags.
 * onBindViewHolder rebuilds the lines and wires one click listener to both the card body and the
 * icon. Clicks are passed, with the row's whole field list, to the AbstractListFragment given at
 * construction.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.base.AbstractListFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

public class RecyclerViewAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    private List<List<RecyclerModel>> listModelArray;
    /**
     * The fragment receives the open and edit events raised by a click.
     */
    private AbstractListFragment response;
    private LayoutInflater layoutInflater;
    private boolean isEdit = false;
    private boolean isMoreInfo = false;

    public RecyclerViewAdapter(List<List<RecyclerModel>> listModelArray, AbstractListFragment response, boolean isEdit,  boolean isMoreInfo) {
        this.response = response;
        this.listModelArray = listModelArray;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
    }

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout
        layoutInflater = LayoutInflater.from(parent.getContext());
        View viewItem = layoutInflater.inflate(R.layout.layout_fragment_recycler, parent, false);
        //Inflate the image
        RelativeLayout imageLayout = viewItem.findViewById(R.id.imageLayout);
        // Edit takes priority over more-info for the icon. With neither flag set the container is
        // emptied, so the bind-time indicator lookup finds nothing and no listener is attached to
        // it.
        if (isEdit || isMoreInfo) {
            ImageView imageIndicator = imageLayout.findViewById(R.id.imageIndicator);
            if (isEdit) {
                updateImageView(parent, imageIndicator, R.drawable.ic_baseline_edit_24);
            } else {
                updateImageView(parent, imageIndicator, R.drawable.ic_arrow_forward);
            }
        } else {
            imageLayout.removeAllViews();
        }
        return new FragmentRecyclerViewHolder(viewItem);
    }

    private void updateImageView(ViewGroup parent, ImageView imageView, int id) {
        // On API 21 and above the drawable is resolved against the application context's theme;
        // older releases use the getDrawable form that takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageDrawable(parent.getContext().getResources().getDrawable(id, parent.getContext().getApplicationContext().getTheme()));
        } else {
            imageView.setImageDrawable(parent.getContext().getResources().getDrawable(id));
        }
    }

    @Override
    public void onBindViewHolder(FragmentRecyclerViewHolder holder, int position) {
        //Update the recycler with each entity
        List<RecyclerModel> listRecyclerModel = listModelArray.get(position);
        // A null row skips the whole bind, leaving the holder showing whatever it held before.
        if (listRecyclerModel != null) {
            LinearLayout recyclerLinearLayout = holder.getRecyclerLayout();
            // Recycled holders keep their old lines, so they are cleared before the row is
            // rebuilt.
            recyclerLinearLayout.removeAllViews();
            //Update the click event
            View.OnClickListener clickListener = getClickListener(listRecyclerModel);
            recyclerLinearLayout.setOnClickListener(clickListener);
            // The indicator image belonging to this row's item view
            ImageView imageIndicator = holder.itemView.findViewById(R.id.imageIndicator);
            if (imageIndicator != null) imageIndicator.setOnClickListener(clickListener);
            // To update each line
            listRecyclerModel.stream()
                    //Determine which field should be displayed
                    .filter(RecyclerModel::isShowField)
                    //Create card view text elements
                    .forEach(recyclerModel -> {
                        // Every shown field, whatever its type, is rendered as its raw value
                        // string, with no checkbox and no date or time formatting.
                        View itemLayout = layoutInflater.inflate(R.layout.item_line_string, null);
                        LinearLayout linearLayout = itemLayout.findViewById(R.id.layout_text);
                        TextView labelTextView = linearLayout.findViewById(R.id.txtview_label);
                        labelTextView.setText(recyclerModel.getLabel());
                        TextView valueTextView = linearLayout.findViewById(R.id.txtview_value);
                        valueTextView.setText(recyclerModel.getValue());
                        recyclerLinearLayout.addView(itemLayout);
                    });
        }
    }

    @Override
    public int getItemCount() {
        return listModelArray.size();
    }

    private View.OnClickListener getClickListener(List<RecyclerModel> listModel) {
        return (view) -> {
            // Both flags are checked independently, so with both set one click raises the open
            // event and then the edit event.
            if (isMoreInfo) {
                this.response.onListOpenEvent(listModel);
            }
            if (isEdit) {
                this.response.onListEditEvent(listModel);
            }
        };
    }
}
