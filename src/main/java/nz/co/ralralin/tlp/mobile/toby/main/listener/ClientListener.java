/*
 * Callback that TLPWebSocketListener hands each incoming text message to, unparsed.
 */
package nz.co.ralralin.tlp.mobile.toby.main.listener;

public interface ClientListener {
    void processMessageFromWebSocket(String msg);
}
