/*
 * Posts a geofence event to a server as JSON. The first argument packs five parts separated by
 * underscores, in the order job id, action id, history id, latitude, longitude. The second
 * argument is the endpoint URL. After the background step, onPostExecute calls
 * SSLUtil.turnOnSSLChecking on the UI thread.
 */
package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.core.util.DateTimeUtil;
import nz.co.ralralin.tlp.mobile.toby.core.util.SSLUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public class UpdateGeoFenceWorkflow extends AsyncTask<String, Void, Void> {

    private static final String TAG = "UpdateGeoFenceWorkflow";

    @Override
    protected Void doInBackground(String... strings) {
        // For example, "J1_A2_H3_-36.8_174.7" splits into five parts; any other count skips the
        // request entirely.
        String[] keyArr = strings[0].split("\\_");
        RestTemplate restTemplate = new RestTemplate(true);

        if( keyArr.length == 5){

            String jobId = keyArr[0];
            String actionId = keyArr[1];
            String historyId = keyArr[2];
            String latitude = keyArr[3];
            String longitude = keyArr[4];
            String  api = strings[1];

            JSONArray responses = new JSONArray();
            // One timestamp with milliseconds fills both the date and the time keys.
            String dateAndTime = DateTimeUtil.getSystemDateAndTime("yyyy-MM-dd'T'HH:mm:ss.SSS");
            try {

                Map<String, String> parentDataMap = new HashMap<>();
                parentDataMap.put("jobId",jobId);
                parentDataMap.put("actionId",actionId);
                parentDataMap.put("historyId",historyId);
                parentDataMap.put("longitude", longitude);
                parentDataMap.put("latitude", latitude);
                parentDataMap.put("date",dateAndTime);
                parentDataMap.put("time",dateAndTime);
                // The JSON is built from a HashMap, so its key order is not fixed.
                JSONObject postData = new JSONObject(parentDataMap);

                Log.i(TAG, "doInBackground: jsonObjectList to String =" + postData.toString());
                String data = postData.toString();
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                HttpEntity<String> entity = new HttpEntity<String>(data, headers);

                // Any failure, including a network error, is caught below and only printed; the
                // task returns null either way.
                String response = restTemplate.postForObject(api, entity, String.class);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        try {
            SSLUtil.turnOnSSLChecking();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
