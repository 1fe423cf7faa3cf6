/*
 * Adds a fragment refresh request to the web socket message callback.
 */
package nz.co.ralralin.tlp.mobile.toby.main.listener;

public interface ClientFragmentListener extends ClientListener {

    void refreshFragment();
}
