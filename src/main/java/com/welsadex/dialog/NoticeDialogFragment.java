/*
 * Dialog fragment that reads its message from the arguments in onCreateDialog and builds an
 * AlertDialog titled with the app name. The OK button only dismisses it, and onDismiss then passes
 * true to a host that implements DialogListener.
 */
package com.welsadex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welsadex.R;

/**
 * One-button message dialog showing the "msg" argument. When it closes, a host activity that
 * implements DialogListener is told through onDismiss.
 */
public class NoticeDialogFragment extends DialogFragment {

    public interface DialogListener {
        void onDismiss(boolean isShowMessage);
    }

    /**
     * Stays empty when no arguments bundle was set.
     */
    private String message = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString("msg");
        }
        return new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
                .setTitle(getResources().getString(R.string.app_name))
                .setMessage(message + "")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A host that does not implement the interface, or no host at all, is skipped without
        // error.
        if (getActivity() instanceof DialogListener) {
            ((DialogListener) getActivity()).onDismiss(true);
        }
    }
}
