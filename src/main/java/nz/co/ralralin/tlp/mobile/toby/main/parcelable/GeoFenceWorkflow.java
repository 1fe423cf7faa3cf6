/*
 * Carries seven string fields (manifest, movement, job, action and history ids plus latitude and
 * longitude) between Android components as a Parcelable. Parcelling works as a pair: writeToParcel
 * writes the fields in a fixed order, and CREATOR rebuilds an object through the Parcel
 * constructor, which reads them back in that same order. Only manifestId has a getter and setter.
 */
package nz.co.ralralin.tlp.mobile.toby.main.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoFenceWorkflow implements Parcelable {

    private String manifestId;
    private String movementId;
    private String jobId;
    private String actionId;
    private String historyId;
    private String lat;
    private String lng;

    public GeoFenceWorkflow(String manifestId, String movementId, String jobId, String actionId, String historyId,
                            String lat, String lng) {
        this.manifestId = manifestId;
        this.movementId = movementId;
        this.jobId = jobId;
        this.actionId = actionId;
        this.historyId = historyId;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two reads shifts values into the
     * wrong fields; for example, lat would receive the historyId string.
     */
    protected GeoFenceWorkflow(Parcel in) {
        manifestId = in.readString();
        movementId = in.readString();
        jobId = in.readString();
        actionId = in.readString();
        historyId = in.readString();
        lat = in.readString();
        lng = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel instances, so it must stay public,
     * static and named CREATOR. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<GeoFenceWorkflow> CREATOR = new Creator<GeoFenceWorkflow>() {
        @Override
        public GeoFenceWorkflow createFromParcel(Parcel in) {
            return new GeoFenceWorkflow(in);
        }

        @Override
        public GeoFenceWorkflow[] newArray(int size) {
            return new GeoFenceWorkflow[size];
        }
    };

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order, or any added field, must be mirrored in the Parcel
        // constructor.
        dest.writeString(manifestId);
        dest.writeString(movementId);
        dest.writeString(jobId);
        dest.writeString(actionId);
        dest.writeString(historyId);
        dest.writeString(lat);
        dest.writeString(lng);
    }
}
