/*
 * Decorates a row with a header text view from adapter_header and adds the wrapped holder's row
 * beneath it. On each notify it compares the item with the item before it in the helper, through
 * Headerable, to decide whether the header shows. It then passes the item on to the wrapped
 * holder.
 */
package com.Mirelin.adapter.helper.viewholder.header;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.helper.viewholder.ViewHolderContainer;

/**
 * Wraps a row and shows a header above it on the first row and wherever the item's header
 * differs from the previous item's.
 */
public class HeaderViewHolderContainer<T extends Headerable<? super T>> extends ViewHolderContainer<T> {

    private TextView header;

    public HeaderViewHolderContainer(ViewHolder<? super T> viewHolder) {
        super(viewHolder);
    }

    @Override
    public View generate(LayoutInflater inflater, ViewGroup parent) {
        ViewGroup root = (ViewGroup) super.generate(inflater, parent);
        // The row was inflated against root, so it keeps the layout params from its own XML.
        root.addView(viewHolder.generate(inflater, root));
        return root;
    }

    @Override
    public void bind(View view) {
        header = (TextView) view.findViewById(R.id.header_adt_text);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notify(T item, int position, ArrayAdapterHelper helper) {
        // Position 0 always shows a header, and the short-circuit keeps getItem(-1) from being
        // called. Example: items under A, A, B show a header at positions 0 and 2 and hide it at
        // 1. The cast assumes the previous item has the same type.
        boolean show = position == 0 || item.needShowHeader(getContext(), (T) helper.getItem(position - 1));
        header.setVisibility(show ? View.VISIBLE : View.GONE);
        // The text is set only when the header shows; a hidden header keeps stale text, which is
        // not seen while GONE.
        if (show) {
            header.setText(item.getHeader(getContext()));
        }
        viewHolder.notify(item, position, helper);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_header;
    }
}
