/*
 * Single-method contract taking no arguments and returning a boolean to its caller.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

public interface OnBackPressed {
    boolean onBackPressed();
}
