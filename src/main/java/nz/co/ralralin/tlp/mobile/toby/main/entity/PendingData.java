package nz.co.ralralin.tlp.mobile.toby.main.entity;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * A request body waiting to be posted to apiAddress for userName. The body is stored as Gson renders
 * the JSONObject, the same form as the online calls send, and is posted as it is.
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
        this.data = new Gson().toJson(data);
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
