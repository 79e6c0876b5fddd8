/*
 * An AlertDialog in the app's dialog theme, titled from a string resource, with helpers to set the
 * message from a resource and to add a neutral OK button.
 */
package com.Mirelin.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import com.Mirelin.R;

public class InfoDialog extends AlertDialog {

    public InfoDialog(@NonNull Context context, @StringRes int titleRes) {
        super(context, R.style.AppTheme_Dialog);
        setTitle(titleRes);
    }

    public void addOkButton(DialogInterface.OnClickListener click) {
        // A null listener is replaced by one that does nothing, so callers can pass null when OK
        // only needs to close the dialog.
        setButton(DialogInterface.BUTTON_NEUTRAL, getContext().getString(R.string.dialog_btn_ok), click == null ? new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        } : click);
    }

    public void setMessage(@StringRes int stringRes) {
        setMessage(getContext().getString(stringRes));
    }
}
