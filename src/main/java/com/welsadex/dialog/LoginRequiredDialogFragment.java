/*
 * Shows a fixed "login required" alert whose message comes only from resources. Login closes it
 * and calls the host's openLoginScreen, while Cancel only closes it. The host activity must
 * implement LoginListener, which is picked up in onAttach.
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

public class LoginRequiredDialogFragment extends DialogFragment {

    /**
     * Implemented by the host activity; called when the user chooses to log in.
     */
    public interface LoginListener {
        void openLoginScreen();
    }

    private LoginListener listener;

    private String title = "",message = "";
    /**
     * Nothing here changes this flag, so Back and outside touches do not close the dialog.
     */
    private boolean cancelable = false;
    private int count = 0,limit = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The shown message is always the login-required text; title is filled only when
        // arguments exist, and is otherwise unused.
        String heading = getResources().getString(R.string.Login_required);

        Bundle args = getArguments();
        if (args != null) {
            title = getResources().getString(R.string.Login_required_msg);
        }

        return new AlertDialog.Builder(getActivity(),R.style.MyAlertDialogStyle).setIcon(R.drawable.logo).setTitle(heading).setMessage(getResources().getString(R.string.Login_required_msg)).setCancelable(cancelable)
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        arg0.dismiss();

                        // The dialog is dismissed before the host is told to open the login
                        // screen.
                        listener.openLoginScreen();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With a non-Activity context the listener stays unset.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                listener = (LoginListener) activity;
            } catch (ClassCastException e) {
                // Rethrows with the host's name so the failing activity can be identified.
                throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For a DialogFragment the dialog is created before onCreateView runs, so getDialog() is
        // available here to apply the outside-touch rule.
        getDialog().setCanceledOnTouchOutside(cancelable);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }
}
