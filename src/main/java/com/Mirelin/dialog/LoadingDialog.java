/*
 * An indeterminate ProgressDialog in the app theme with a resource message; touches outside don't
 * cancel it, but back still can.
 */
package com.Mirelin.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;

import com.Mirelin.R;

public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, @StringRes int titleRes) {
        super(context, R.style.AppTheme_Dialog);
        setMessage(context.getString(titleRes));
        setCanceledOnTouchOutside(false);
        setIndeterminate(true);
    }
}
