/*
 * Shows and hides one non-cancellable "Please wait..." dialog for an activity, creating it on the
 * first show and reusing it afterwards.
 */
package com.tornemex.photoeditor.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A progress dialog shown while the photo is rendered.
 */
public class DialogHelper {

    private final Activity activity;
    private ProgressDialog progressDialog;

    public DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Please wait...");
            // With this setting Back does not close the dialog; only hideProgressDialog does.
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing before the first show or when the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
