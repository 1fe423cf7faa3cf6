/*
 * Holds one public integer constant, _all, fixed at zero and never changed.
 */
package nz.co.ralralin.tlp.mobile.toby.main.view.ui.activity;

public class BR {
  public static final int _all = 0;
}
