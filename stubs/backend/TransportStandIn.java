// STAND-IN for the transport back end: not the real server, which cannot be had here.
// A small working replacement on NanoHTTPD (HTTP and WebSocket on one port), state in memory,
// seeded from /backend/seed.json (see StandInState).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Endpoints: every {@code /transport/actions/transportmobility/<name>} the app calls (login,
 * processlogin, logout, driverjobs, selections, radiocheckboxrules, the lists, the create/update
 * calls, workflow, updateworkflow, updatepodworkflow, updategeoworkflow, updatepodjobs,
 * uploadphoto, jobdocumentfile); every call but login checks {@code ?username=&password=} (401
 * otherwise). WebSocket at {@code /transport/websocketendpoint}: the first text frame names the
 * user. {@code POST /standin/allocate {"username","jobId","isNewJob",["movementId"],["changes":{…}]}}
 * allocates or alters a job and sends that user's sockets {"schema":"TN_Job","isNewJob",…,"id"}.
 */
public class TransportStandIn {
    public static final String TOBY = "/transport/actions/transportmobility/";
    public static final String WEBSOCKET = "/transport/websocketendpoint";
    public static final String ALLOCATE = "/standin/allocate";

    private final StandInState state;
    private final Server server;
    private final Map<String, Set<Socket>> sockets = new ConcurrentHashMap<>();

    private TransportStandIn(String host, int port, String seedJson) {
        state = new StandInState(seedJson);
        server = new Server(host, port);
    }

    /** Starts on 127.0.0.1 (port 0: a free one) with the bundled seed. */
    public static TransportStandIn start(int port) throws IOException {
        return start(port, StandInState.readSeed());
    }

    /** Starts on 127.0.0.1 with the given seed JSON. */
    public static TransportStandIn start(int port, String seedJson) throws IOException {
        return start("127.0.0.1", port, seedJson);
    }

    public static TransportStandIn start(String host, int port, String seedJson) throws IOException {
        TransportStandIn s = new TransportStandIn(host, port, seedJson);
        s.server.start(0, true); // no read timeout: an idle WebSocket must stay open
        return s;
    }

    public int getPort() { return server.getListeningPort(); }

    /** The app's base URL: {@code http://127.0.0.1:<port>/}. */
    public String getBaseUrl() { return "http://" + server.getHostname() + ":" + getPort() + "/"; }

    public void stop() { server.stop(); }

    /** The state, to inspect (find, getUploadedPhotos, getPodSubmissions, snapshot). */
    public StandInState state() { return state; }

    /** The stored record whose id is id (a copy), e.g. a job by jobId or a step by historyId. */
    public JsonObject find(String id) { return state.find(id); }

    /** Open WebSockets that named this user. */
    public int socketCount(String username) {
        Set<Socket> s = sockets.get(username.toLowerCase());
        return s == null ? 0 : s.size();
    }

    /** Allocates (isNewJob) or alters a job for a user and sends the TN_Job frame; returns the sockets reached. */
    public int allocate(String username, String jobId, boolean isNewJob, JsonObject changes, String movementId) {
        state.allocate(username, jobId, isNewJob, changes, movementId);
        JsonObject frame = new JsonObject();
        frame.addProperty("schema", "TN_Job");
        frame.addProperty("isNewJob", isNewJob);
        frame.addProperty("id", jobId);
        return send(username, frame.toString());
    }

    /** Sends a text frame to every socket of the user; returns how many took it. */
    public int send(String username, String text) {
        Set<Socket> set = sockets.get(username.toLowerCase());
        int sent = 0;
        if (set != null) for (Socket s : set) {
            try {
                s.send(text);
                sent++;
            } catch (IOException e) {
                set.remove(s);
            }
        }
        return sent;
    }

    /** Gson's JSONObject/JSONArray wrapping ({"nameValuePairs":…}, {"values":[…]}) removed, recursively. */
    static JsonElement unwrap(JsonElement e) {
        if (e.isJsonArray()) {
            com.google.gson.JsonArray a = new com.google.gson.JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(unwrap(x));
            return a;
        }
        if (!e.isJsonObject()) return e;
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 1 && o.has("nameValuePairs") && o.get("nameValuePairs").isJsonObject())
            return unwrap(o.get("nameValuePairs"));
        if (o.size() == 1 && o.has("values") && o.get("values").isJsonArray()) return unwrap(o.get("values"));
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> x : o.entrySet()) out.add(x.getKey(), unwrap(x.getValue()));
        return out;
    }

    static NanoHTTPD.Response json(NanoHTTPD.Response.IStatus status, Object body) {
        String text = body instanceof JsonElement ? StandInState.GSON.toJson((JsonElement) body) : String.valueOf(body);
        return bytes(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static NanoHTTPD.Response bytes(NanoHTTPD.Response.IStatus status, String mime, byte[] b) {
        return NanoHTTPD.newFixedLengthResponse(status, mime, new ByteArrayInputStream(b), b.length);
    }

    static NanoHTTPD.Response error(NanoHTTPD.Response.Status status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return json(status, o);
    }

    NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession s) throws IOException {
        String uri = s.getUri();
        String length = s.getHeaders().get("content-length");
        byte[] raw = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        new DataInputStream(s.getInputStream()).readFully(raw);
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        JsonElement parsed = text.isEmpty() ? new JsonObject() : unwrap(JsonParser.parseString(text));
        JsonObject in = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        JsonObject p = StandInState.obj(in, "parentData");
        @SuppressWarnings("deprecation") Map<String, String> q = s.getParms();

        if (uri.equals(ALLOCATE)) {
            try {
                boolean isNew = in.has("isNewJob") && in.get("isNewJob").getAsBoolean();
                int n = allocate(StandInState.str(in, "username"), StandInState.str(in, "jobId"), isNew,
                        in.has("changes") ? StandInState.obj(in, "changes") : null, StandInState.str(in, "movementId"));
                JsonObject o = new JsonObject();
                o.addProperty("jobId", StandInState.str(in, "jobId"));
                o.addProperty("isNewJob", isNew);
                o.addProperty("notified", n);
                return json(NanoHTTPD.Response.Status.OK, o);
            } catch (IllegalArgumentException e) {
                return error(NanoHTTPD.Response.Status.BAD_REQUEST, e.getMessage());
            }
        }
        if (!uri.startsWith(TOBY)) return error(NanoHTTPD.Response.Status.NOT_FOUND, "no such path " + uri);
        String name = uri.substring(TOBY.length()).toLowerCase();
        if (name.equals("login")) {
            JsonObject c = p.has("username") ? p : in;
            return json(NanoHTTPD.Response.Status.OK, state.login(StandInState.str(c, "username"),
                    StandInState.str(c, "password"), StandInState.str(c, "fcmToken")));
        }
        if (name.equals("processlogin"))
            return json(NanoHTTPD.Response.Status.OK, state.login(q.get("username"), q.get("password"), null));
        String user = state.auth(q.get("username"), q.get("password"));
        if (user == null) return error(NanoHTTPD.Response.Status.UNAUTHORIZED, "Invalid username or password");

        NanoHTTPD.Response.Status ok = NanoHTTPD.Response.Status.OK;
        switch (name) {
            case "logout":
                return json(ok, state.login(user, q.get("password"), null));
            case "driverjobs":
                return json(ok, state.driverJobs(user));
            case "selections":
                return json(ok, state.selections());
            case "radiocheckboxrules":
                return json(ok, state.radioCheckBoxRules());
            case "workflow":
                return json(ok, state.workflow(user, p));
            case "updateworkflow":
            case "updatepodworkflow":
                return json(ok, state.stamp(user, p, name.equals("updatepodworkflow")));
            case "updategeoworkflow": // plain JSON {jobId, actionId, historyId, longitude, latitude, date, time}
                return json(ok, state.stamp(user, in.has("historyId") ? in : p, false));
            case "updatepodjobs":
                return json(ok, state.podJobs(user, in));
            case "uploadphoto":
                return json(ok, state.photo(in));
            case "jobdocumentfile": {
                byte[] pdf = state.pdf(StandInState.str(p, "_id"));
                return pdf == null ? error(NanoHTTPD.Response.Status.NOT_FOUND, "no document " + StandInState.str(p, "_id"))
                        : bytes(ok, "application/pdf", pdf);
            }
            default:
                if (StandInState.isList(name)) return json(ok, state.list(user, name, p));
                if (StandInState.CHANGES.containsKey(name) || name.equals("updatechecklist")
                        || name.equals("createwashhistory")) return json(ok, state.change(user, name, in));
                return error(NanoHTTPD.Response.Status.NOT_FOUND, "no such endpoint " + name);
        }
    }

    private final class Server extends NanoWSD {
        Server(String host, int port) { super(host, port); }

        @Override
        public Response serve(IHTTPSession s) {
            if (isWebsocketRequested(s) && !WEBSOCKET.equals(s.getUri()))
                return error(Response.Status.NOT_FOUND, "no WebSocket at " + s.getUri());
            return super.serve(s);
        }

        @Override
        protected WebSocket openWebSocket(IHTTPSession s) { return new Socket(s); }

        @Override
        protected Response serveHttp(IHTTPSession s) {
            try {
                return handle(s);
            } catch (Exception e) {
                return error(Response.Status.BAD_REQUEST, String.valueOf(e));
            }
        }
    }

    /** A client socket; its first text frame is the (lower-cased) user name. */
    private final class Socket extends NanoWSD.WebSocket {
        private String user;

        Socket(NanoHTTPD.IHTTPSession s) { super(s); }

        @Override
        protected void onOpen() { }

        @Override
        protected void onMessage(NanoWSD.WebSocketFrame frame) {
            if (user != null || frame.getTextPayload() == null) return;
            user = frame.getTextPayload().trim().toLowerCase();
            sockets.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(this);
        }

        @Override
        protected void onClose(NanoWSD.WebSocketFrame.CloseCode code, String reason, boolean byRemote) {
            if (user != null && sockets.containsKey(user)) sockets.get(user).remove(this);
        }

        @Override
        protected void onPong(NanoWSD.WebSocketFrame frame) { }

        @Override
        protected void onException(IOException e) { onClose(null, null, false); }
    }

    /** {@code java -cp <classes>:nanohttpd:nanohttpd-websocket:gson backend.TransportStandIn PORT [SEED.json [HOST]]} */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String seed = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)
                : StandInState.readSeed();
        TransportStandIn s = start(args.length > 2 ? args[2] : "127.0.0.1", port, seed);
        System.out.println("Transport back-end stand-in on " + s.getBaseUrl() + " (WebSocket " + WEBSOCKET
                + ", allocate with POST " + ALLOCATE + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }
}
