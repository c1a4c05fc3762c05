/*
 * Asks for a card CVV in a custom alert and reports the outcome to the host activity, which must
 * implement CvvListener. Done passes the typed text with isCancelled false, but only when the
 * field passes validation. The Cancel button, Back and an outside touch each pass "" with
 * isCancelled true. The listener is taken from the host in onAttach, before any button can be
 * pressed.
 */
package com.welsadex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welsadex.R;
import com.welsadex.util.Validator;

public class CvvDialogFragment extends DialogFragment {

    private CvvListener listener;
    private static final String TAG = "b";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);
        Bundle extras = getArguments();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View v = inflater.inflate(R.layout.alert_enter_cvv, null);
        // Declared final so the Done click handler can read it.
        final EditText cvvField = (EditText) v.findViewById(R.id.tvCVV);
        Button btnDone = (Button) v.findViewById(R.id.btnDone);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not run onCancel, so Cancel reports to the listener only once.
                dismiss();
                listener.onCvvEntered("", true);
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When validation fails the dialog stays open and the listener is not called.
                if (Validator.isRequired((TextView) cvvField, true)) {

                    dismiss();
                    String cvv = cvvField.getText().toString();
                    listener.onCvvEntered(cvv, false);
                }

            }
        });

        builder.setView(v);

        AlertDialog dialog = builder.create();
        return dialog;

    }

    /** Back or an outside touch cancels, as the Cancel button does. */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        listener.onCvvEntered("", true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity host is cast; with any other context the listener stays unset.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                listener = (CvvListener) activity;
            } catch (ClassCastException e) {
                // The cast failure is rethrown with the host's name, so the message shows which
                // activity lacks the interface.
                throw new ClassCastException(activity.toString() + " must implement onAlertEnterCVV");
            }
        }
    }


    /**
     * isCancelled tells an entered value apart from a cancel, which always arrives with an empty
     * cvv.
     */
    public interface CvvListener {
        void onCvvEntered(String cvv, boolean isCancelled);
    }

}
