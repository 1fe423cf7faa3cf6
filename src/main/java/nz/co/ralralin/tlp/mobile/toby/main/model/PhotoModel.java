package nz.co.ralralin.tlp.mobile.toby.main.model;

import android.net.Uri;

/**
 * A photo picked or taken for upload, held by its content uri.
 */
public class PhotoModel {

    private Uri imageUri;

    public PhotoModel(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
