/*
 * Runs a JDK HttpServer on a free local port as a recorder that logs the method, URI and body of
 * every request and answers each with REPLY. ListRepository is pointed at the recorder through a
 * LoginModel's base URL. The test calls getItems with a row selected and getMovements with none,
 * reads each result from the repository's LiveData, and compares each recorded request's path,
 * query and parsed body. The finally block stops the recorder even when an assertion fails.
 */
package nz.co.ralralin.tlp.mobile.toby.main.repositories;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nz.co.ralralin.tlp.mobile.toby.AbstractAppTest;
import nz.co.ralralin.tlp.mobile.toby.core.util.DataUtil;
import nz.co.ralralin.tlp.mobile.toby.main.model.LoginModel;
import nz.co.ralralin.tlp.mobile.toby.main.model.RecyclerModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

public class ListRepositoryTest extends AbstractAppTest {

    /**
     * The reply is a list of rows, each a list of field objects. Here one row holds a Product
     * field with the value Milk, which fieldValue reads back.
     */
    private static final String REPLY =
            "[[{\"fieldId\":\"Product\",\"type\":\"String\",\"label\":\"Product\",\"value\":\"Milk\",\"showField\":true}]]";

    /**
     * The body is the selected row's hidden fields in parentData (empty with no row selected),
     * wrapped as Gson writes a JSONObject; the lower-cased user name and the password go in the
     * query; the reply reaches the live data.
     */
    @Test
    public void aListCallCarriesTheSelectedRowsHiddenFieldsAndTheCredentials() throws Exception {
        // A CopyOnWriteArrayList is used because the handler adds requests on the server's thread
        // while the test reads them on its own.
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which getAddress().getPort() reads back for
        // the base URL.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] reply = REPLY.getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The declared length must match the reply's bytes, so it is taken from the encoded
            // array rather than the string's length.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        recorder.start();
        try {
            // Logging in as "Driver" in mixed case is what lets the query show that the user name
            // is lower-cased to driver.
            MainDashboardActivity dashboard = login("Driver", PASSWORD);
            LoginModel model = new LoginModel();
            model.setBaseUrl("http://127.0.0.1:" + recorder.getAddress().getPort());
            ListRepository repository = new ListRepository(model, dashboard);
            // Of the three fields, only jobId and actionId carry false. Those two are the ones
            // expected in parentData, and the Customer field is left out.
            dashboard.getMainDashboardService().setSelectListModel(Arrays.asList(
                    DataUtil.createNewRecyclerModel("Customer", "Customer", "String", "Dairy Co", true),
                    DataUtil.createNewRecyclerModel("jobId", "jobId", "String", "J1001", false),
                    DataUtil.createNewRecyclerModel("actionId", "actionId", "String", "A1001", false)));

            // read is given the repository's LiveData and the call that fills it, and it returns
            // the list of rows that arrived.
            List<List<RecyclerModel>> items = read(repository.getRecyclerModelResponseLiveData(), () -> repository.getItems(
                    DataUtil.getParamObject(dashboard), dashboard.getUsername(), dashboard.getPassword()));
            assertEquals("Milk", DataUtil.fieldValue(items.get(0), "Product"));
            assertRequest("/transport/actions/transportmobility/items?username=driver&password=secret",
                    "{'nameValuePairs':{'parentData':{'nameValuePairs':{'jobId':'J1001','actionId':'A1001'}}}}", requests.get(0));

            // With no row selected, the expected parentData is an empty object rather than
            // missing.
            dashboard.getMainDashboardService().setSelectListModel(null);
            read(repository.getRecyclerModelResponseLiveData(), () -> repository.getMovements(
                    DataUtil.getParamObject(dashboard), dashboard.getUsername(), dashboard.getPassword()));
            assertRequest("/transport/actions/transportmobility/movements?username=driver&password=secret",
                    "{'nameValuePairs':{'parentData':{'nameValuePairs':{}}}}", requests.get(1));
        } finally {
            recorder.stop(0);
        }
    }

    private static void assertRequest(String pathAndQuery, String body, String request) {
        // A limit of 3 keeps any spaces in the body inside the last part. The URI contains no raw
        // spaces, so the first two parts are the method and the URI.
        String[] parts = request.split(" ", 3);
        assertEquals("POST " + pathAndQuery, parts[0] + " " + parts[1]);
        // Bodies are compared as parsed JSON, so key order and spacing do not matter. Gson's
        // lenient parse also accepts the single-quoted expected text.
        assertEquals(JsonParser.parseString(body), JsonParser.parseString(parts[2]));
    }
}
