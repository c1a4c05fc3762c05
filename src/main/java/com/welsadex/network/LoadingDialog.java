/*
 * A Dialog that never shows itself: it wraps a cancelable spinner ProgressDialog labelled
 * "Loading" and redirects show and hide to showing or dismissing that inner dialog. Both act only
 * when the context is an AppCompatActivity that is not finishing; otherwise they do nothing.
 */
package com.welsadex.network;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends Dialog {

    private Context context;
    private ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        progressDialog = new ProgressDialog(context);
        // Cancelable, so the user can close the spinner with the back key.
        progressDialog.setCancelable(true);
        progressDialog.setMessage("Loading");

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        progressDialog.setProgress(0);
    }

    @Override
    public void hide() {
        if (context instanceof android.support.v7.app.AppCompatActivity) {
            if (!((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void show() {
        if (context instanceof android.support.v7.app.AppCompatActivity) {
            if (!((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
                progressDialog.show();
            }
        }
    }
}
