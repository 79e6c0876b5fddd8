/*
 * Base of the row holders used by ArrayAdapterHelper. generate inflates the holder's layout and
 * binds its child views once, then notify refreshes them for each item bound to the row.
 * getViewHolderRecursive lets callers find a holder of a given class through any wrapping
 * containers.
 */
package com.Mirelin.adapter.helper.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Mirelin.adapter.helper.ArrayAdapterHelper;

/**
 * One row of an ArrayAdapterHelper: generate inflates and binds the row once, notify fills it
 * again on every bind with the item now at its position.
 */
public abstract class ViewHolder<T> {

    /**
     * Set by generate, so getContext returns null until the row has been generated.
     */
    private Context context;

    public View generate(LayoutInflater inflater, ViewGroup parent) {
        context = inflater.getContext();
        // attachToRoot is false, so the parent only supplies layout params; the caller adds the
        // row itself, as the containers do with addView.
        View view = inflater.inflate(getLayoutRes(), parent, false);
        // bind runs before the view is returned, so notify can rely on the fields that bind sets.
        bind(view);
        return view;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns this holder when it is of the given class, else null. A container also asks the
     * holder it wraps.
     */
    public <V extends ViewHolder> V getViewHolderRecursive(Class<V> viewHolderClass) {
        return viewHolderClass.isInstance(this) ? viewHolderClass.cast(this) : null;
    }

    public abstract void bind(View view);

    /**
     * The helper is passed so a holder can read neighbouring items, as HeaderViewHolderContainer
     * does with the previous one.
     */
    public abstract void notify(T item, int position, ArrayAdapterHelper helper);

    public abstract int getLayoutRes();
}
