/*
 * Applies an action to every row holder an ArrayAdapterHelper has created, first finding inside
 * each the nested holder of a requested class through getViewHolderRecursive.
 */
package com.Mirelin.adapter.helper;

import com.Mirelin.adapter.helper.viewholder.ViewHolder;

public class ViewHolderManager {

    private ArrayAdapterHelper helper;

    public ViewHolderManager(ArrayAdapterHelper helper) {
        this.helper = helper;
    }

    public <T extends ViewHolder> void performOnViewHolder(Class<T> viewHolderClass, Performer<T> performer) {
        ViewHolder viewHolder;
        // Covers every holder ever created by the adapter, not just visible rows.
        for (Object obj : helper.getViewHolders()) {
            if (obj instanceof ViewHolder) {
                viewHolder = ((ViewHolder) obj).getViewHolderRecursive((Class) viewHolderClass);

                // Holders with no nested match of the class are skipped.
                if (viewHolder != null) {
                    ((Performer) performer).perform(viewHolder);
                }
            }
        }
    }
    /**
     * Non-static, so each Performer needs an enclosing manager instance.
     */
    public abstract class Performer<T extends ViewHolder> {

        public abstract void perform(T viewHolder);
    }

    public ArrayAdapterHelper getHelper() {
        return this.helper;
    }
}
