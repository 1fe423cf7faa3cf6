/*
 * Shows each PhotoModel as a row inflated from item_photo, with the preview set from the model's
 * image URI and a remove button that reports the row's position to the listener. The adapter holds
 * the list it was given, so the caller's changes to it show up in later count and bind calls.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.PhotoModel;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    /**
     * The caller's list itself, read for both the item count and binding.
     */
    private List<PhotoModel> photos;
    private OnRemoveClickListener listener;


    // region -> Constructor

    public PhotoAdapter(List<PhotoModel> photos, OnRemoveClickListener listener) {
        this.photos = photos;
        this.listener = listener;
    }

    // endregion

    // region -> RecyclerView.Adapter

    @NonNull
    @Override
    public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);

        return new PhotoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, int position) {

        // Throws IndexOutOfBoundsException if the list shrank before this bind without the adapter
        // being told.
        PhotoModel model = photos.get(position);

        // Set image
        holder.imgPreview.setImageURI(model.getImageUri());

        // Remove button click
        holder.btnRemove.setOnClickListener(v -> {
            // Reports the position captured when this row was bound; what removal does is left to
            // the listener.
            listener.onRemove(position);
        });
    }

    // endregion

    @Override
    public int getItemCount() {
        return photos.size();
    }

    // region -> Inner Classes

    static class PhotoViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPreview;
        ImageButton btnRemove;

        public PhotoViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both views are looked up once per holder, so item_photo must contain the imgPreview
            // and btnRemove ids.
            this.imgPreview = itemView.findViewById(R.id.imgPreview);
            this.btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }

    /**
     * Receives the adapter position of the row whose remove button was tapped.
     */
    public interface OnRemoveClickListener {
        void onRemove(int position);
    }

    // endregion
}
