/*
 * Single-method callback contract taking no arguments and returning nothing.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

public interface DetectTextObserver {
    void detectText();
}
