package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * Geofence of a workflow step (key "geoFence" of the step JSON). The values are boxed, so a
 * missing key reads as null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GeoFenceModel implements Serializable {

    @JsonProperty("latitude")
    private Double latitude;

    @JsonProperty("longitude")
    private Double longitude;

    /**
     * Radius in metres
     */
    @JsonProperty("radius")
    private Double radius;

    /**
     * 0 unset, 1 enter ("On site"), 2 exit ("Off site")
     */
    @JsonProperty("direction")
    private int direction;

    public GeoFenceModel() {
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getRadius() {
        return radius;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return "GeoFenceModel{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                ", direction=" + direction +
                '}';
    }
}
