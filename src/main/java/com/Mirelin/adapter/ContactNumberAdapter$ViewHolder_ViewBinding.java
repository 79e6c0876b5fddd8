/*
 * Binds the three views of a contact number row into a ContactNumberAdapter.ViewHolder through
 * ButterKnife lookups, and unbind clears them again.
 */
package com.Mirelin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class ContactNumberAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ContactNumberAdapter.ViewHolder target;

    @UiThread
    public ContactNumberAdapter$ViewHolder_ViewBinding(ContactNumberAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used in the error ButterKnife raises when the id is absent from
        // source.
        target.imageFlag = Utils.findRequiredViewAsType(source, R.id.contact_number_adt_image_flag, "field 'imageFlag'", ImageView.class);
        target.textNumber = Utils.findRequiredViewAsType(source, R.id.contact_number_adt_text_number, "field 'textNumber'", TextView.class);
        // imageCall is declared as a plain View, so no type check is needed.
        target.imageCall = Utils.findRequiredView(source, R.id.contact_number_adt_image_call, "field 'imageCall'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactNumberAdapter.ViewHolder target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling target first makes any later unbind hit the check above.
        this.target = null;

        target.imageFlag = null;
        target.textNumber = null;
        target.imageCall = null;
    }
}
