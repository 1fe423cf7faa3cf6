package nz.co.ralralin.tlp.mobile.toby.main.entity;

import org.json.JSONObject;

/**
 * A request body waiting to be posted to apiAddress for userName. The body is stored as plain JSON
 * text, ready to send as it is.
 */
public class PendingData {
    public int id;
    public String userName;
    public String apiAddress;
    public String data;

    public PendingData() {
        super();
    }

    public PendingData(String userName, String apiAddress, JSONObject data) {
        this.userName = userName;
        this.apiAddress = apiAddress;
        // JSONObject.toString() gives the plain JSON text.
        this.data = data.toString();
    }

    public String getApiAddress() {
        return apiAddress;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
