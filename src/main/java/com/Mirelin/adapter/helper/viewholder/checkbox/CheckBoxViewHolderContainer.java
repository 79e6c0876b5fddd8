/*
 * Decorates a row with a check box. generate inflates adapter_checkbox and adds the wrapped
 * holder's row into it, bind hooks the box to the manager, and notify records the current item,
 * refreshes the box and passes the item on. The manager owns the ticked state and the box only
 * mirrors it, so a recycled row takes its tick from the manager and not from the old view.
 */
package com.Mirelin.adapter.helper.viewholder.checkbox;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.helper.viewholder.ViewHolderContainer;

/**
 * Wraps a row with a check box that shows while its manager is in check mode and ticks the row's
 * item in that manager.
 */
public class CheckBoxViewHolderContainer<T extends Checkable> extends ViewHolderContainer<T> {

    private CheckBoxViewHolderManager manager;
    private CheckBox checkBox;
    /**
     * The item last given by notify; the listener reports tick changes for this item, so it must
     * be set before the user can tick.
     */
    private T item;

    public CheckBoxViewHolderContainer(ViewHolder<? super T> viewHolder, CheckBoxViewHolderManager manager) {
        super(viewHolder);
        this.manager = manager;
    }

    @Override
    public View generate(LayoutInflater inflater, ViewGroup parent) {
        // The cast requires adapter_checkbox's root to be a ViewGroup; the wrapped row is then
        // inflated against that root to get its layout params.
        ViewGroup root = (ViewGroup) super.generate(inflater, parent);
        View row = viewHolder.generate(inflater, root);
        // Width 0 with weight 1 makes the wrapped row take all the space left beside the check
        // box.
        root.addView(row, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return root;
    }

    @Override
    public void bind(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.checkbox_adt_check);
        // The listener also fires when invalidateCheckBox calls setChecked, but it then writes
        // back the value just read from the manager, so nothing changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                manager.setChecked(item, isChecked);
            }
        });
    }

    @Override
    public void notify(T item, int position, ArrayAdapterHelper helper) {
        // Set before invalidateCheckBox, so both the read and the listener's write use the new
        // item rather than the row's previous one.
        this.item = item;
        invalidateCheckBox();
        viewHolder.notify(item, position, helper);
    }

    /**
     * Shows the check box in check mode, ticked as the manager holds the current item.
     */
    public void invalidateCheckBox() {
        // GONE rather than INVISIBLE, so outside check mode the wrapped row takes the full width.
        checkBox.setVisibility(manager.isShowCheckBox() ? View.VISIBLE : View.GONE);
        checkBox.setChecked(manager.isChecked(item));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_checkbox;
    }
}
