package nz.co.ralralin.tlp.mobile.toby.main.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Item totals of a workflow list row (key "item"): the product and its quantity, volume and
 * pallets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemMovementModel implements Serializable {

    @JsonProperty("product")
    private String product;

    @JsonProperty("quantity")
    private int quantity;

    @JsonProperty("volume")
    private double volume;

    @JsonProperty("pallets")
    private int pallets;

    public ItemMovementModel() {
    }

    public String getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getVolume() {
        return volume;
    }

    public int getPallets() {
        return pallets;
    }
}
