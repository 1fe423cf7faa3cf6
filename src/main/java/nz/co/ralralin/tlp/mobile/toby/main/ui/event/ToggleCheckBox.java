/*
 * Callback contract that passes a single Android CheckBox to the implementer.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

import android.widget.CheckBox;

public interface ToggleCheckBox {
    void onCheckBoxPressed(CheckBox saveSignaturecheckbox);
}
