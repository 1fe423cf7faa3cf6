/*
 * Turns rows of RecyclerModel fields into read-only cards in a RecyclerView. onCreateViewHolder
 * picks each card's corner icon from the three mode flags. onBindViewHolder rebuilds the card's
 * label and value lines and wires one click listener to both the card body and the icon. Clicks,
 * and the POD section of each card, are handed to the RecyclerListEvent given to the constructor.
 * The inflater is captured in onCreateViewHolder, which RecyclerView runs before it binds a
 * holder, and is then reused for every line and for the copy toast's context.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

public class RecyclerModelViewAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    /**
     * One entry per card. A null entry skips the whole bind, so that card keeps whatever its
     * holder showed last.
     */
    private List<List<RecyclerModel>> listModelArray;
    private RecyclerListEvent response;
    private LayoutInflater layoutInflater;
    /**
     * The three mode flags are fixed at construction. They choose the icon in onCreateViewHolder
     * and which events a click raises.
     */
    private boolean isEdit = false;
    private boolean isMoreInfo = false;
    private boolean isCopy = false;

    public RecyclerModelViewAdapter(List<List<RecyclerModel>> listModelArray, RecyclerListEvent response, boolean isEdit, boolean isMoreInfo, boolean isCopy) {
        this.response = response;
        this.listModelArray = listModelArray;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isCopy = isCopy;
    }

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout
        layoutInflater = LayoutInflater.from(parent.getContext());
        View viewItem = layoutInflater.inflate(R.layout.layout_fragment_recycler, parent, false);
        //Inflate the image
        RelativeLayout imageLayout = viewItem.findViewById(R.id.imageLayout);
        ImageView imageIndicator = imageLayout.findViewById(R.id.imageIndicator);
        // Only one icon is shown: edit takes priority over more-info, and more-info over copy.
        // With no flag set the icon container is emptied, so the indicator lookup in
        // onBindViewHolder finds nothing and no listener is attached to it.
        if (isEdit) {
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_edit_24);
        } else if (isMoreInfo) {
            updateImageView(parent, imageIndicator, R.drawable.ic_arrow_forward);
        } else if (isCopy) {
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_content_copy_24);
        } else {
            imageLayout.removeAllViews();
        }
        return new FragmentRecyclerViewHolder(viewItem);
    }

    /**
     * On API 21 and above the drawable is resolved against the application context's theme; older
     * releases use the getDrawable form that takes no theme.
     */
    private void updateImageView(ViewGroup parent, ImageView imageView, int id) {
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
        if (listRecyclerModel != null) {
            LinearLayout recyclerLinearLayout = holder.getRecyclerLayout();
            LinearLayout podLayout = holder.getPODLayout();
            // The POD layout is passed to the listener together with the whole row, so filling
            // that section is left to the listener rather than to the line loop below.
            this.response.onPODEvent(podLayout, listRecyclerModel);
            // Holders are recycled, so lines from a previously bound row must be cleared or they
            // would pile up beneath the new ones.
            recyclerLinearLayout.removeAllViews();
            //Update the click event
            View.OnClickListener clickListener = getClickListener(listRecyclerModel);
            recyclerLinearLayout.setOnClickListener(clickListener);
            // The indicator image belonging to this row's item view
            ImageView imageIndicator = holder.itemView.findViewById(R.id.imageIndicator);
            if (imageIndicator != null) imageIndicator.setOnClickListener(clickListener);
            // To update each line (except pod signature)
            for (RecyclerModel recyclerModel : listRecyclerModel) {
                //Determine which layout display text value
                if (recyclerModel.isShowField()) {
                    View itemLayout;
                    LinearLayout linearLayout;
                    // The type decides how a value is shown, matched ignoring case. A Boolean
                    // becomes a checkbox, and parseBoolean is true only for "true" in any case, so
                    // "yes" or null leave it unchecked. Date and Time values go through
                    // DateTimeUtil, and any other type is shown as stored.
                    if ("Boolean".equalsIgnoreCase(recyclerModel.getType())) {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_boolean, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        CheckBox valueCheckBox = linearLayout.findViewById(R.id.txtview_value);
                        valueCheckBox.setChecked(Boolean.parseBoolean(recyclerModel.getValue()));
                    } else if ("Date".equalsIgnoreCase(recyclerModel.getType())) {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_string, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        TextView valueTextView = linearLayout.findViewById(R.id.txtview_value);
                        valueTextView.setText(DateTimeUtil.getDate(recyclerModel.getValue()));
                    } else if ("Time".equalsIgnoreCase(recyclerModel.getType())) {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_string, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        TextView valueTextView = linearLayout.findViewById(R.id.txtview_value);
                        valueTextView.setText(DateTimeUtil.convert24to12Time(recyclerModel.getValue()));
                    } else {
                        itemLayout = layoutInflater.inflate(R.layout.item_line_string, null);
                        linearLayout = itemLayout.findViewById(R.id.layout_text);
                        TextView valueTextView = linearLayout.findViewById(R.id.txtview_value);
                        valueTextView.setText(recyclerModel.getValue());
                    }
                    TextView labelTextView = linearLayout.findViewById(R.id.txtview_label);
                    labelTextView.setText(recyclerModel.getLabel());
                    recyclerLinearLayout.addView(itemLayout);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listModelArray.size();
    }

    private View.OnClickListener getClickListener(List<RecyclerModel> listModel) {
        return (view) -> {
            // The flags are tested one after another, not as alternatives, so an adapter built
            // with more than one flag raises each matching event on a single click.
            if (isMoreInfo) {
                this.response.onListOpenEvent(listModel);
            }
            if (isEdit) {
                this.response.onListEditEvent(listModel);
            }
            if (isCopy) {
                // The centred toast is shown before the copy event fires. It uses the context of
                // the inflater saved in onCreateViewHolder.
                Toast toast = Toast.makeText(layoutInflater.getContext(), "Copying...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                this.response.onListCopyEvent(listModel);
            }
        };
    }
}
