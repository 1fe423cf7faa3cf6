/*
 * Wraps one lazily created, shared Spring RestTemplate for JSON calls. Each helper sends a
 * request, reads the reply body as a String and parses it with org.json into a JSONObject or
 * JSONArray. Any failure in the request or in parsing is logged and swallowed. Callers therefore
 * get an empty object or array instead of an exception, and they cannot tell an error apart from
 * an empty reply.
 */
package nz.co.ralralin.tlp.mobile.toby.core.connection;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class SpringRestAdapter {
    /**
     * Shared by all helpers and created on the first getInstance call.
     */
    private static RestTemplate restTemplate;

    /**
     * Timeouts are in milliseconds, so connecting may take up to 10 seconds and each read up to 2
     * seconds. The casts rely on RestTemplate's default request factory, which is a
     * SimpleClientHttpRequestFactory.
     */
    public static RestTemplate getInstance() {
        if (restTemplate == null) {
            restTemplate = new RestTemplate(true);
            ((SimpleClientHttpRequestFactory)restTemplate.getRequestFactory()).setConnectTimeout(10000);
            ((SimpleClientHttpRequestFactory)restTemplate.getRequestFactory()).setReadTimeout(2000);
        }
        return restTemplate;
    }

    public static JSONObject getObject(String url, JSONObject param){
        String result;
        JSONObject jsonResult = new JSONObject();
        try {
            // The JSON text of param is passed as a URI template variable. It only appears in the
            // request if url contains a placeholder such as {x}.
            result = getInstance().getForObject(url, String.class, param.toString());
            jsonResult = new JSONObject(result);
        } catch (Exception e) {
            Log.e("Spring RestTemplate Error", e.getMessage());
        }
        return jsonResult;
    }

    public static JSONObject postObject(String url, JSONObject param) {
        String result;
        JSONObject jsonResult = new JSONObject();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The request body is the JSON text of param, sent with a Content-Type of
        // application/json.
        HttpEntity<String> entity = new HttpEntity<>(param.toString(), headers);

        try {
            result = getInstance().postForObject(url, entity,String.class);
            jsonResult = new JSONObject(result);
        } catch (Exception e) {
            Log.e("Spring RestTemplate Error", e.getMessage());
        }
        return jsonResult;
    }

    public static JSONArray postObjectArray(String url, JSONObject param) {
        String result;
        JSONArray jsonResult = new JSONArray();

        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<String> entity = new HttpEntity<>(param.toString(), headers);

        try {
            // The same POST as postObject, except the reply is parsed as a JSON array. A reply
            // that is an object fails parsing, so the method returns an empty array.
            result = getInstance().postForObject(url, entity,String.class);
            jsonResult = new JSONArray(result);
        } catch (Exception e) {
            Log.e("Spring RestTemplate Error", e.getMessage());
        }
        return jsonResult;
    }

    public static JSONArray postJson(String url, JSONObject param) {
        JSONArray jsonResult = new JSONArray();
        String result = null;
        try {
            // Issues a GET exactly like getObject, passing param's JSON as a URI variable, and
            // then parses the reply as a JSON array.
            result = getInstance().getForObject(url, String.class, param.toString());
            jsonResult = new JSONArray(result);
        } catch (Exception e) {
            Log.e("Spring RestTemplate Error", e.getMessage());
        }
        return jsonResult;
    }
}
