/*
 * Shows a two-button alert built from the arguments "title", "msg", "continue", "btnPos" and
 * "btnNeg". The positive button reports true and the negative button reports false to the host,
 * which must implement ResultListener, picked up in onAttach.
 */
package com.welsadex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welsadex.R;

public class MessageDialogFragment extends DialogFragment {

    public interface ResultListener {
        void onResult(boolean isDone);
    }

    private ResultListener callback;
    /**
     * title starts as "" but is replaced by whatever the arguments hold, including null.
     */
    private String title = "", message;
    private String positiveButtonText, negativeButtonText;
    private boolean cancelable = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String app_name = getResources().getString(R.string.app_name);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            message = args.getString("msg");
            // getBoolean returns false for a missing key, so the dialog is non-cancelable unless
            // "continue" is true.
            cancelable = args.getBoolean("continue");
            positiveButtonText = args.getString("btnPos");
            negativeButtonText = args.getString("btnNeg");
        }

        // Appending "" shows a null message as "null". Only the two buttons call back, so a Back
        // press on a cancelable dialog reports nothing.
        return new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).setIcon(R.mipmap.ic_launcher).setTitle(title).setMessage(message + "").setCancelable(cancelable)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        callback.onResult(true);
                    }
                }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        callback.onResult(false);
                    }
                }).create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With a non-Activity context the callback stays unset.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                callback = (ResultListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside close the dialog only when "continue" made it cancelable.
        getDialog().setCanceledOnTouchOutside(cancelable);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
