/*
 * Holds one queued offline record: an integer id, the name of the task class it belongs to, and
 * its payload kept as JSON text built from a JSONObject.
 */
package nz.co.ralralin.tlp.mobile.toby.main.entity;

import org.json.JSONObject;

public class PendingOfflineData {
    public int id;
    public String classTaskName;
    public String data;

    /**
     * Leaves id at 0 and both strings null for the setters to fill.
     */
    public PendingOfflineData() {
        super();
    }

    /**
     * dataObj must not be null, since its text is taken at once; id stays 0 here.
     */
    public PendingOfflineData(String classTaskName, JSONObject dataObj) {
        this.classTaskName = classTaskName;
        // JSONObject.toString() gives the plain JSON text, which new JSONObject(data) reads back.
        this.data = dataObj.toString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClassTaskName() {
        return classTaskName;
    }

    public void setClassTaskName(String classTaskName) {
        this.classTaskName = classTaskName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
