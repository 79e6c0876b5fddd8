/*
 * Shows one PhoneContact row with its picture and its name. bind attaches the views and must run
 * before notify, which loads the picture through Util.glideLoadContactUserPicture and sets the
 * name text.
 */
package com.Mirelin.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.model.PhoneContact;
import com.Mirelin.tool.Util;

public class PhoneContactViewHolder extends ViewHolder<PhoneContact> {

    @BindView(R.id.phonecontact_adt_image_picture)
    ImageView picture;
    @BindView(R.id.phonecontact_adt_text_display)
    TextView display;

    @Override
    public void bind(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void notify(PhoneContact contact, int position, ArrayAdapterHelper helper) {
        Util.glideLoadContactUserPicture(getContext(), contact, picture, false, true);
        // The name comes from getName here, whereas the call-log row uses the contact's toString.
        display.setText(contact.getName());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_phonecontact;
    }
}
