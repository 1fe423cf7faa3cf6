package nz.co.ralralin.tlp.mobile.toby.main.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.ByteArrayOutputStream;

import nz.co.ralralin.tlp.mobile.toby.R;
import nz.co.ralralin.tlp.mobile.toby.main.model.SignatureModel;
import nz.co.ralralin.tlp.mobile.toby.main.ui.event.SignatureObserver;
import nz.co.ralralin.tlp.mobile.toby.main.ui.view.SignaturePadView;

/**
 * Proof of delivery: name, reference, comments and a signature. OK hands them to the observer as
 * one SignatureModel, with the signature as a base64 PNG; OK without a signature keeps the dialog
 * open and says so.
 */
public class WorkflowSignatureDialogFragment extends DialogFragment {

    private final SignatureObserver signatureObserver;

    public WorkflowSignatureDialogFragment(SignatureObserver signatureObserver) {
        this.signatureObserver = signatureObserver;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.workflow_signature_dialog, null);
        EditText nameText = view.findViewById(R.id.signature_name);
        EditText referenceText = view.findViewById(R.id.signature_reference);
        EditText commentsText = view.findViewById(R.id.signature_comments);
        SignaturePadView signaturePad = view.findViewById(R.id.signature_pad);
        view.findViewById(R.id.signature_clear).setOnClickListener(v -> signaturePad.clear());

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.signature_title)
                .setView(view)
                .setPositiveButton(R.string.signature_ok, null)
                .setNegativeButton(R.string.signature_cancel, (dialog, which) -> dialog.cancel())
                .create();
        // The OK listener is set once the dialog shows, so that OK without a signature does not
        // close it.
        alertDialog.setOnShowListener(shownDialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (!signaturePad.isSigned()) {
                Toast.makeText(getContext(), R.string.signature_required, Toast.LENGTH_SHORT).show();
                return;
            }
            SignatureModel signatureModel = new SignatureModel(
                    toBase64Png(signaturePad.getSignatureBitmap()),
                    nameText.getText().toString(),
                    referenceText.getText().toString(),
                    commentsText.getText().toString());
            dismiss();
            signatureObserver.setImageData(signatureModel);
        }));
        return alertDialog;
    }

    private static String toBase64Png(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        // NO_WRAP: one line, as a JSON field value.
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }
}
