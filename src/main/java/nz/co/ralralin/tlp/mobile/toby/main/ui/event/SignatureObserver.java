/*
 * Callback contract that passes one SignatureModel instance to the implementer.
 */
package nz.co.ralralin.tlp.mobile.toby.main.ui.event;

import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;

public interface SignatureObserver {
    void setImageData(SignatureModel imageDataModel);
}
