/*
 * Callback contract that hands an implementer a list of Android views.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

import android.view.View;

import java.util.List;

public interface InputObserver {
    void setInputFieldList(List<View> inputViews);
}
