/*
 * Displays CallLog items in the adapter_calllog row layout, building each new row holder as a call
 * log holder wrapped by a checkbox container and then by a header container. One
 * CheckBoxViewHolderManager is shared by all rows and exposed through getCheckBoxManager, and row
 * clicks reach the abstract onClick that subclasses implement.
 */
package com.Mirelin.adapter;

import android.content.Context;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.helper.viewholder.checkbox.CheckBoxViewHolderContainer;
import com.Mirelin.adapter.helper.viewholder.checkbox.CheckBoxViewHolderManager;
import com.Mirelin.adapter.helper.viewholder.header.HeaderViewHolderContainer;
import com.Mirelin.adapter.viewholder.CallLogViewHolder;
import com.Mirelin.model.CallLog;

import java.util.List;

public abstract class CallLogAdapter
        extends ArrayAdapterHelper<CallLog> {

    /**
     * Created once per adapter and handed to every row's checkbox container; it receives this
     * adapter, which field initializers see after the superclass constructor has run.
     */
    private CheckBoxViewHolderManager checkBoxManager = new CheckBoxViewHolderManager(this);

    /**
     * @param context the context where the view is present
     * @param objs    list of callLog that will be displayed
     */
    public CallLogAdapter(Context context, List<CallLog> objs) {
        super(context, R.layout.adapter_calllog, objs);
    }

    @Override
    public ViewHolder<CallLog> getViewHolder(int position, CallLog item) {
        // Called by ArrayAdapterHelper.getView only when no recycled view exists; the header
        // container is outermost, the call log holder innermost.
        return new HeaderViewHolderContainer<>(
                new CheckBoxViewHolderContainer<>(new CallLogViewHolder() {
                    @Override
                    public void onClick(CallLog callLog) {
                        CallLogAdapter.this.onClick(callLog);
                    }
                }, checkBoxManager)
        );
    }

    public CheckBoxViewHolderManager getCheckBoxManager() {
        return checkBoxManager;
    }

    public abstract void onClick(CallLog callLog);
}
