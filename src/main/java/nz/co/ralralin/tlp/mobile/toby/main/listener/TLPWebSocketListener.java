/*
 * Keeps a reconnecting OkHttp web socket for one user: startWebSocket opens it with this object as
 * listener, onOpen sends the user name first, and each text message goes to the ClientListener.
 * After a failure it waits ten seconds and reconnects unless stop() has run; stop() and that check
 * share this object's lock, so stop either prevents the reconnect or closes the newly opened
 * socket.
 */
package nz.co.ralralin.tlp.mobile.toby.main.listener;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class TLPWebSocketListener extends WebSocketListener {
    private static final int NORMAL_CLOSURE_STATUS = 1000;

    private String userName;
    private ClientListener clientListener;
    /**
     * Volatile because reconnects replace it on the callback thread while close() may read it from
     * any caller.
     */
    private volatile WebSocket webSocket;
    private Request request;
    private OkHttpClient client;
    /**
     * Set by stop(): the socket's owner is gone, so a failure no longer reconnects.
     */
    private volatile boolean isStopped;

    public TLPWebSocketListener(String userName, ClientListener clientListener, Request request, OkHttpClient client) {
        this.userName = userName;
        this.clientListener = clientListener;
        this.request = request;
        this.client = client;
    }

    public void startWebSocket() {
        // Replaces the field with the new socket, so close() and stop() act on the latest one.
        webSocket = client.newWebSocket(request, this);
        // Evicts every idle connection from the client's shared pool once the connect has started.
        client.connectionPool().evictAll();
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        try {
            // The user name is the first message on every opened socket, reconnects included.
            boolean isSend = webSocket.send(userName);
            Log.i("TLPWebSocketListener", ">>>> isSend=" + isSend);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String msg) {
        clientListener.processMessageFromWebSocket(msg);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Answers the peer's close with normal status 1000, then cancel() drops the connection at
        // once.
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        webSocket.cancel();
        Log.e("TLPWebSocketListener", "CLOSE: " + code + " " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        t.printStackTrace();
        Log.e("TLPWebSocketListener", "++++++++++ ERROR Message=" + t.getMessage());
        webSocket.close(NORMAL_CLOSURE_STATUS, null);
        close();
        // Wait before reconnecting
        try {
            Thread.sleep(10000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        synchronized (this) {
            if (!isStopped) {
                startWebSocket();
            }
        }
    }

    /**
     * Closes the socket for good: no reconnect follows.
     */
    public void stop() {
        synchronized (this) {
            isStopped = true;
            close();
        }
    }

    public void close() {
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSURE_STATUS, "Connection closed");
        }
    }
}
