/*
 * Displays GlobalCallLog items in the call log row layout, each row a call log holder wrapped in a
 * header container, with no checkbox layer. Clicks arrive typed as CallLog and are passed to the
 * abstract onClick only when the item is a GlobalCallLog.
 */
package com.Mirelin.adapter;

import android.content.Context;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.helper.viewholder.header.HeaderViewHolderContainer;
import com.Mirelin.adapter.viewholder.CallLogViewHolder;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.GlobalCallLog;

import java.util.List;

public abstract class GlobalCallLogAdapter
        extends ArrayAdapterHelper<GlobalCallLog> {

    /**
     * @param context the context where the view is present
     * @param objs    list of callLog that will be displayed
     */
    public GlobalCallLogAdapter(Context context, List<GlobalCallLog> objs) {
        super(context, R.layout.adapter_calllog, objs);
    }

    @Override
    public ViewHolder<GlobalCallLog> getViewHolder(int position, GlobalCallLog item) {
        return new HeaderViewHolderContainer<>(new CallLogViewHolder() {
            @Override
            public void onClick(CallLog callLog) {
                // Items of any other CallLog type are ignored without a callback.
                if (callLog instanceof GlobalCallLog) {
                    GlobalCallLogAdapter.this.onClick((GlobalCallLog) callLog);
                }
            }
        });
    }

    public abstract void onClick(GlobalCallLog globalCallLog);
}
