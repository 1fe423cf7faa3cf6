/*
 * Renders each entry of a list of field lists as one card, turning every visible field into a
 * label and value row whose widget and formatting depend on the field's type. Three flags choose
 * the card's indicator icon and which RecyclerJobListEvent callbacks a tap fires; with none set,
 * the indicator area is emptied. onCreateViewHolder must run before binding, because it stores the
 * LayoutInflater that row inflation and the copy toast use. The event object is also handed each
 * card's approved layout to fill.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import static java.util.Objects.nonNull;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.response.recycler.RecyclerJobListEvent;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentJobListRecyclerViewHolder;

public class RecyclerJobModelViewAdapter extends RecyclerView.Adapter<FragmentJobListRecyclerViewHolder> {

    /**
     * Overwritten for every holder created, so it only points at the latest one; binding looks up
     * each holder's own indicator instead.
     */
    private ImageView imageIndicator;
    /**
     * Null until the first holder is created.
     */
    private LayoutInflater layoutInflater;
    private RecyclerJobListEvent response;
    private List<List<RecyclerModel>> listModelArray;
    private boolean isEdit;
    private boolean isMoreInfo;
    private boolean isCopy;

    public RecyclerJobModelViewAdapter(
            @NonNull List<List<RecyclerModel>> listModelArray
            , @NonNull RecyclerJobListEvent response
            , boolean isEdit
            , boolean isMoreInfo
            , boolean isCopy) {
        this.response = response;
        this.listModelArray = listModelArray;
        this.isEdit = isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isCopy = isCopy;
    }

    @NonNull
    @Override
    public FragmentJobListRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.job_layout_fragment_list_recycler, parent, false);
        RelativeLayout imageLayout = (RelativeLayout) view.findViewById(R.id.imageLayout);
        imageIndicator = imageLayout.findViewById(R.id.imageIndicator);
        // The icon follows a priority of edit, then more info, then copy, but a tap fires every
        // set flag. For example, with isEdit and isCopy both true, the card shows the edit icon,
        // yet a tap sends the edit event, shows the toast and sends the copy event.
        if (isEdit) {
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_edit_24);
        } else if (isMoreInfo) {
            updateImageView(parent, imageIndicator, R.drawable.ic_arrow_forward);
        } else if (isCopy) {
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_content_copy_24);
        } else {
            // With no flag set, the container is emptied, so the indicator lookup during binding
            // finds nothing and returns null.
            imageLayout.removeAllViews();
        }
        return new FragmentJobListRecyclerViewHolder(view);
    }

    private void updateImageView(ViewGroup parent, ImageView imageIndicator, int drawable) {
        // Resolves the drawable against the application context's theme.
        imageIndicator.setImageDrawable(parent.getContext().getResources().getDrawable(drawable, parent.getContext().getApplicationContext().getTheme()));
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentJobListRecyclerViewHolder holder, int position) {
        List<RecyclerModel> listModel = listModelArray.get(position);
        // A null entry skips all binding for this position.
        if (nonNull(listModel)) {
            LinearLayout recyclerLayout = holder.getRecyclerLayout();
            LinearLayout approvedlayout = holder.getApprovedlayout();
            // Hands the approved layout and field list to the event object before the field rows
            // are rebuilt.
            response.onApprovedEvent(approvedlayout, listModel);
            // Holders are recycled, so without clearing, rows from the card previously bound here
            // would stay in front of the new ones.
            recyclerLayout.removeAllViews();
            // One listener serves both the card body and the indicator, so either tap fires the
            // same events.
            View.OnClickListener listenerListModel = getClickListener(listModel);
            recyclerLayout.setOnClickListener(listenerListModel);
            ImageView imageIndicator = holder.itemView.findViewById(R.id.imageIndicator);
            // Null when no flag is set, because the indicator was removed at creation.
            if (nonNull(imageIndicator)) {
                imageIndicator.setOnClickListener(listenerListModel);
            }
            // Only fields with isShowField set get a row, and rows follow the list order.
            for (RecyclerModel o : listModel) {
                if (o.isShowField()) {
                    View inflater;
                    LinearLayout inflaterLayout;
                    // Types are compared ignoring case, so "boolean" also gets a checkbox; a null
                    // or unknown type falls through to plain text.
                    if ("Boolean".equalsIgnoreCase(o.getType())) {
                        // Inflating with a null root drops the layout params of the row's XML
                        // root; addView then applies the container's defaults.
                        inflater = layoutInflater.inflate(R.layout.item_line_boolean, null);
                        inflaterLayout = inflater.findViewById(R.id.layout_text);
                        CheckBox txtView = inflaterLayout.findViewById(R.id.txtview_value);
                        // parseBoolean is true only for "true" in any case; null or any other text
                        // leaves the box unchecked.
                        txtView.setChecked(Boolean.parseBoolean(o.getValue()));
                    } else if ("Date".equalsIgnoreCase(o.getType())) {
                        inflater = layoutInflater.inflate(R.layout.item_line_string, null);
                        inflaterLayout = inflater.findViewById(R.id.layout_text);
                        TextView txtView = inflaterLayout.findViewById(R.id.txtview_value);
                        txtView.setText(DateTimeUtil.getDate(o.getValue()));
                    } else if ("Time".equalsIgnoreCase(o.getType())) {
                        inflater = layoutInflater.inflate(R.layout.item_line_string, null);
                        inflaterLayout = inflater.findViewById(R.id.layout_text);
                        TextView txtView = inflaterLayout.findViewById(R.id.txtview_value);
                        txtView.setText(DateTimeUtil.convert24to12Time(o.getValue()));
                    } else {
                        inflater = layoutInflater.inflate(R.layout.item_line_string, null);
                        inflaterLayout = inflater.findViewById(R.id.layout_text);
                        TextView txtView = inflaterLayout.findViewById(R.id.txtview_value);
                        txtView.setText(o.getValue());
                    }
                    // Label and value are both found inside layout_text, so every row layout used
                    // here must define both ids.
                    TextView txtViewLabel = inflaterLayout.findViewById(R.id.txtview_label);
                    txtViewLabel.setText(o.getLabel());
                    recyclerLayout.addView(inflater);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return listModelArray.size();
    }

    private View.OnClickListener getClickListener(List<RecyclerModel> listModel) {
        return view -> {
            if (isMoreInfo) {
                response.onListOpenEvent(listModel);
            }
            if (isEdit) {
                response.onListEditEvent(listModel);
            }
            if (isCopy) {
                // Uses the stored inflater's context, which is the parent's context from holder
                // creation.
                Toast toast = Toast.makeText(layoutInflater.getContext(), "Copying...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                response.onListCopyEvent(listModel);
            }
        };
    }

}
