/*
 * Shows a non-cancelable alert with the logo, using the "heading" argument as its title and the
 * "title" argument as its message. A single OK button closes it.
 */
package com.welsadex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.welsadex.R;

public class InfoDialogFragment extends DialogFragment {

    private String title = "",heading = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String app_name = getResources().getString(R.string.app_name);
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title");
            heading = args.getString("heading");
        }

        // An empty heading falls back to the app name; a null heading, from a missing key, is
        // passed on as is.
        if (heading != null) {
            if (heading.length() == 0) {
                heading = app_name;
            }
        }
        // Appending "" turns a null message into the text "null".
        return new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).setIcon(R.drawable.logo).setTitle(heading).setMessage(title + "").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();

                    }
                }).create();
    }
}
