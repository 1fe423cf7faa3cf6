/*
 * Drives the TransportStandIn server through the app's own client code. Requests go through the
 * ApiService that AccessRepository builds, so bodies travel as the app sends them, and pushed
 * frames are read by TLPWebSocketListener. AbstractAppTest starts a fresh server before each test,
 * so the edits made in one test never reach the next.
 */
package backend;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.core.connection.ApiService;
import nz.co.ralralin.tlp.mobile.toby.core.util.Constants;
import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.listener.TLPWebSocketListener;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.repositories.AccessRepository;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The stand-in driven through the app's own Retrofit service (bodies wrapped by Gson as the app
 * sends them) and the app's WebSocket listener.
 */
public class TransportStandInTest extends AbstractAppTest {

    /**
     * Body that selects job J1001, reused by every item read below.
     */
    private static final JSONObject JOB_J1001 = json("{parentData:{jobId:'J1001'}}");

    @Test
    public void loginChecksTheStoredPassword() throws Exception {
        ApiService api = api(server);

        // The login reply's first row carries the result and the user's details.
        List<RecyclerModel> accepted = api.login(login(PASSWORD)).execute().body().get(0);
        assertEquals("Success", DataUtil.fieldValue(accepted, "result"));
        assertEquals("Dana", DataUtil.fieldValue(accepted, "firstname"));

        List<RecyclerModel> refused = api.login(login("Secret")).execute().body().get(0);
        assertEquals(Constants.INVALID, DataUtil.fieldValue(refused, "result"));
        // A wrong password on a later call gives HTTP 401, not an Invalid row.
        assertEquals(401, api.getJobs(json("{parentData:{}}"), USER, "Secret").execute().code());
    }

    @Test
    public void updatesAndCreatesChangeTheNextListRead() throws Exception {
        ApiService api = api(server);
        // The seed lists Milk, then Cream, for J1001.
        assertEquals(asList("Milk", "Cream"), column(api.getItems(JOB_J1001, USER, PASSWORD).execute().body(), "Product"));

        List<List<RecyclerModel>> reply = api.updateItem(
                json("{parentData:{jobId:'J1001',itemId:'I1001'},childData:{Quantity:'12'}}"), USER, PASSWORD).execute().body();
        // The reply is the job's whole item list: the first row, Milk, now has 12, and Cream keeps
        // its 4.
        assertEquals(asList("12", "4"), column(reply, "Quantity"));
        api.createItem(json("{parentData:{jobId:'J1001'},childData:{Product:'Butter',Quantity:'3'}}"), USER, PASSWORD).execute();

        List<List<RecyclerModel>> items = api.getItems(JOB_J1001, USER, PASSWORD).execute().body();
        // The created item is listed after the existing ones.
        assertEquals(asList("Milk", "Cream", "Butter"), column(items, "Product"));
        assertEquals(asList("12", "4", "3"), column(items, "Quantity"));
    }

    @Test
    public void anAllocationSendsTheUsersSocketATnJobFrame() throws Exception {
        // The listener adds frames on OkHttp's socket thread while the test thread reads them.
        List<String> frames = new CopyOnWriteArrayList<>();
        OkHttpClient client = new OkHttpClient();
        String socketUrl = server.getBaseUrl().replace("http", "ws") + "transport/websocketendpoint";
        TLPWebSocketListener socket = new TLPWebSocketListener(USER, frames::add,
                new Request.Builder().url(socketUrl).build(), client);
        socket.startWebSocket();
        // The allocation is posted only once the server counts one socket for USER, so the frame
        // has a socket to reach.
        waitUntil("the socket names its user", () -> server.socketCount(USER) == 1);

        // Closing the response releases its body; only the pushed frame is checked.
        client.newCall(new Request.Builder().url(server.getBaseUrl() + "standin/allocate")
                .post(RequestBody.create("{\"username\":\"driver\",\"jobId\":\"J3001\",\"isNewJob\":true}",
                        MediaType.get("application/json"))).build()).execute().close();
        waitUntil("the frame arrives", () -> !frames.isEmpty());
        socket.close();

        JSONObject frame = new JSONObject(frames.get(0));
        assertEquals("TN_Job", frame.getString("schema"));
        assertTrue(frame.getBoolean("isNewJob"));
        assertEquals("J3001", frame.getString("id"));
        List<List<RecyclerModel>> jobs = api(server).getJobs(json("{parentData:{}}"), USER, PASSWORD).execute().body();
        // J3001 is now listed after J1002 and before J2001.
        assertEquals(asList("J1001", "J1002", "J3001", "J2001"), column(jobs, "jobId"));
    }

    @Test
    public void repliesFollowTheSeedData() throws Exception {
        // The seed is edited as text: the user Dana becomes Alex, the password secret becomes
        // other, and the customer Dairy Co becomes Farm Fresh.
        String seed = StandInState.readSeed().replace("\"Dana\"", "\"Alex\"")
                .replace("\"secret\"", "\"other\"").replace("Dairy Co", "Farm Fresh");
        // Port 0 lets the system pick a free port, so this server runs beside the one
        // AbstractAppTest started.
        TransportStandIn changed = TransportStandIn.start(0, seed);
        try {
            ApiService api = api(changed);
            // After the edit, the old PASSWORD is refused.
            assertEquals(Constants.INVALID, DataUtil.fieldValue(api.login(login(PASSWORD)).execute().body().get(0), "result"));
            assertEquals("Alex", DataUtil.fieldValue(api.login(login("other")).execute().body().get(0), "firstname"));
            List<List<RecyclerModel>> jobs = api.getJobs(json("{parentData:{}}"), USER, "other").execute().body();
            assertEquals(asList("Farm Fresh", "Bottle Works", "Spring Water Ltd"), column(jobs, "Customer"));
        } finally {
            // This server is started here and not by AbstractAppTest, so it is stopped here, even
            // when an assertion fails.
            changed.stop();
        }
    }

    /** The app's Retrofit service, as a repository builds it on the server's base URL. */
    private ApiService api(TransportStandIn standIn) {
        // Builds a new repository for each call, pointed at the given server's base URL.
        return new AccessRepository(standIn.getBaseUrl(), app).getApiService();
    }

    /** The body LoginActivity sends. */
    private static JSONObject login(String password) {
        return json("{parentData:{username:'" + USER + "',password:'" + password + "',fcmToken:''}}");
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            // Wraps the checked JSONException so that json can build static field values such as
            // JOB_J1001.
            throw new IllegalArgumentException(text, e);
        }
    }

    private static List<String> column(List<List<RecyclerModel>> rows, String fieldId) {
        List<String> values = new ArrayList<>();
        for (List<RecyclerModel> row : rows) {
            // Gives one value per row, in the rows' order.
            values.add(DataUtil.fieldValue(row, fieldId));
        }
        return values;
    }
}
