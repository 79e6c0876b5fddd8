/*
 * Displays PhoneContact items with section headers, starting empty; contents come through the
 * inherited list methods such as setAll, which also rebuilds the section index.
 */
package com.Mirelin.adapter;

import android.content.Context;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.SectionArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.helper.viewholder.header.HeaderViewHolderContainer;
import com.Mirelin.adapter.viewholder.PhoneContactViewHolder;
import com.Mirelin.model.PhoneContact;

import java.util.ArrayList;

public class PhoneContactAdapter extends SectionArrayAdapterHelper<PhoneContact> {

    /**
     * @param context the context where the view is present
     */
    public PhoneContactAdapter(Context context) {
        // A fresh ArrayList gives the adapter its own growable list, so clear and addAll in setAll
        // can change it.
        super(context, R.layout.adapter_phonecontact, new ArrayList<PhoneContact>());
    }

    @Override
    public ViewHolder<PhoneContact> getViewHolder(int position, PhoneContact item) {
        // Each new row is a contact holder inside a header container.
        return new HeaderViewHolderContainer<>(new PhoneContactViewHolder());
    }
}
