/*
 * Renders each row as a vertical stack of RecyclerModel fields, inflating one label/value line for
 * each visible field: a checkbox for Boolean, DateTimeUtil formatting for Date and Time, and raw
 * text otherwise. Three flags fixed at construction choose the indicator icon when holders are
 * created and decide which DriverJobFragment callbacks a click fires. Each callback receives the
 * row's field list and the adapter's category. The inflater saved during holder creation is reused
 * for binding and for the copy toast.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.util.Log;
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
import nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.job.detail.DriverJobFragment;
import nz.co.ralralin.tlp.mobile.toby.main.ui.holder.FragmentRecyclerViewHolder;

public class DriverJobListViewAdapter extends RecyclerView.Adapter<FragmentRecyclerViewHolder> {

    private boolean isEdit;
    private boolean isMoreInfo;
    private boolean isCopy;
    private String category;
    private List<List<RecyclerModel>> listModelArray;
    private LayoutInflater layoutInflater;
    private DriverJobFragment driverJobFragment;
    /**
     * Overwritten by every onCreateViewHolder, so it refers only to the most recently created
     * holder's icon; binding looks up each holder's own indicator instead.
     */
    private ImageView imageIndicator;

    public DriverJobListViewAdapter(List<List<RecyclerModel>> listModelArray,DriverJobFragment driverJobFragment,
                                    String category,boolean isEdit, boolean isMoreInfo, boolean isCopy) {
        this.driverJobFragment = driverJobFragment;
        this.category = category;
        this.listModelArray = listModelArray;
        this.isEdit= isEdit;
        this.isMoreInfo = isMoreInfo;
        this.isCopy = isCopy;
    }

    @Override
    public FragmentRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stored here and used later by onBindViewHolder and the click toast; RecyclerView always
        // creates a holder before binding it, so the field is set by then.
        layoutInflater = LayoutInflater.from(parent.getContext());
        View menuView = layoutInflater.inflate(R.layout.layout_fragment_recycler, parent, false);
        RelativeLayout relativeLayout = (RelativeLayout) menuView.findViewById(R.id.imageLayout);
        imageIndicator = (ImageView) relativeLayout.findViewById(R.id.imageIndicator);
        // Icon precedence is edit, then more-info, then copy; with no flag set, the container is
        // emptied so no indicator remains.
        if (isEdit) {
            updateImageView(parent, imageIndicator, R.drawable.ic_baseline_edit_24);
        } else {
            if (isMoreInfo) {
                updateImageView(parent, imageIndicator, R.drawable.ic_arrow_forward);
            }  else if (isCopy) {
                updateImageView(parent,imageIndicator, R.drawable.ic_baseline_content_copy_24);
            } else {
                // With the icon removed, the indicator lookup during binding returns null, so that
                // lookup checks for null.
                relativeLayout.removeAllViews();
            }
        }

        return new FragmentRecyclerViewHolder(menuView);
    }

    private void updateImageView(ViewGroup parent, ImageView imageIndicator, int drawable) {
        imageIndicator.setImageDrawable(parent.getContext().getResources()
                .getDrawable(drawable,parent.getContext().getApplicationContext().getTheme()));
    }

    @Override
    public void onBindViewHolder(FragmentRecyclerViewHolder fragmentRecyclerViewHolder, int position) {
        List<RecyclerModel> listModel = listModelArray.get(position);
        // A null row is skipped and the holder is left as it was.
        if (listModel != null) {
            LinearLayout linearLayout = fragmentRecyclerViewHolder.getRecyclerLayout();
            fragmentRecyclerViewHolder.getPODLayout();
            // Recycled holders still hold the previous row's field views, so these are removed
            // before the new ones are added.
            linearLayout.removeAllViews();

            View.OnClickListener clickListener = getClickListener(listModel, category);

            linearLayout.setOnClickListener(clickListener);
            ImageView holderIndicator = fragmentRecyclerViewHolder.itemView.findViewById(R.id.imageIndicator);
            if (holderIndicator != null) {
                holderIndicator.setOnClickListener(clickListener);
            }

            for (RecyclerModel recyclerModel : listModel) {
                if (recyclerModel.isShowField()) {
                    View view = null;
                    LinearLayout recyclerChild;
                    if ("Boolean".equalsIgnoreCase(recyclerModel.getType())) {
                        // Inflated with a null root, so layout parameters declared on the item
                        // layout's root are not applied.
                        view = layoutInflater.inflate(R.layout.item_line_boolean, null);
                        recyclerChild = view.findViewById(R.id.layout_text);
                        CheckBox txtView = recyclerChild.findViewById(R.id.txtview_value);
                        // parseBoolean returns true only for "true" in any case; null or any other
                        // text leaves the box unchecked.
                        txtView.setChecked(Boolean.parseBoolean(recyclerModel.getValue()));
                    } else {
                        view = layoutInflater.inflate(R.layout.item_line_string, null);
                        recyclerChild = view.findViewById(R.id.layout_text);
                        TextView txtView = recyclerChild.findViewById(R.id.txtview_value);
                        if ("Date".equalsIgnoreCase(recyclerModel.getType())) {
                            txtView.setText(DateTimeUtil.getDate(recyclerModel.getValue()));
                        } else if ("Time".equalsIgnoreCase(recyclerModel.getType())) {
                            txtView.setText(DateTimeUtil.convert24to12Time(recyclerModel.getValue()));
                        } else {
                            txtView.setText(recyclerModel.getValue());
                        }
                    }

                    TextView label = recyclerChild.findViewById(R.id.txtview_label);
                    label.setText(recyclerModel.getLabel());
                    linearLayout.addView(view);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return listModelArray.size();
    }

    /**
     * The flags are checked independently, so one click can fire several callbacks in the order
     * open, edit, copy. Example: with more-info and copy both set, the arrow icon shows, yet a
     * click opens the row and also copies it.
     */
    private View.OnClickListener getClickListener(List<RecyclerModel> listModel, String category) {
        View.OnClickListener clickListener = view -> {

            if (isMoreInfo) {
                driverJobFragment.onListOpenEvent(listModel, category);
            }

            if (isEdit) {
                Log.i("DriverJobListViewAdapter", ">>> getClickListener: isEdit");
                driverJobFragment.onListEditEvent(listModel, category);
            }

            if (isCopy) {
                Log.i("DriverJobListViewAdapter", ">>> getClickListener: isCopy");
                Toast toast = Toast.makeText(layoutInflater.getContext(), "Copying...", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                driverJobFragment.onListCopyEvent(listModel, category);
            }
        };
        return clickListener;
    }


}
