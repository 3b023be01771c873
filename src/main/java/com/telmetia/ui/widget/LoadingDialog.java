/*
 * Progress dialog that is configured and shown in one call; it returns the dialog so the caller
 * can dismiss it later.
 */
package com.telmetia.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载对话框<br/>
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog showLoadingDialog(Context context, String message) {
        // Defaults: the back key cancels, touching outside does not, and no cancel listener runs.
        return showLoadingDialog(context, message, true, false, null);
    }

    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  boolean canceledOnTouchOutside,
                                                  DialogInterface.OnCancelListener cancelListener) {
        // All options are set before show, so the dialog is already configured when it becomes
        // visible.
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
