/*
 * Base for holders that decorate another holder's row, keeping the wrapped holder so that lookups
 * by class follow the whole chain.
 */
package com.Mirelin.adapter.helper.viewholder;

/**
 * A row that wraps another holder's row. A lookup by class also reaches the wrapped holder.
 */
public abstract class ViewHolderContainer<T> extends ViewHolder<T> {

    protected final ViewHolder<? super T> viewHolder;

    public ViewHolderContainer(ViewHolder<? super T> viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public <V extends ViewHolder> V getViewHolderRecursive(Class<V> viewHolderClass) {
        V found = super.getViewHolderRecursive(viewHolderClass);
        // The container is checked first, so when both match, the outer holder wins; nested
        // containers recurse to any depth.
        return found != null ? found : viewHolder.getViewHolderRecursive(viewHolderClass);
    }
}
