/*
 * Base adapter that hands row creation and binding to ViewHolder objects. getView asks the
 * subclass for a holder only when no view is recycled, lets the holder inflate the row, keeps it
 * in the view's tag and in a list of every holder made, then calls notify with item, position and
 * adapter on each call. ViewHolderManager reads that list to reach the rows.
 */
package com.Mirelin.adapter.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.Mirelin.adapter.helper.viewholder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayAdapterHelper<T>
        extends ArrayAdapter<T> {

    /**
     * The same list object passed to the superclass, returned by getItems.
     */
    List<T> objs;
    /**
     * Holders are only ever added, so this grows with rows inflated, not with items.
     */
    List<ViewHolder<T>> viewHolders;
    private LayoutInflater inflater;

    /**
     * @param context  the context where the view is present
     * @param resource layout resource id of a row
     * @param items    list of the item object that will be displayed
     */
    public ArrayAdapterHelper(Context context, int resource, List<T> items) {
        super(context, resource, items);


        inflater = LayoutInflater.from(context);

        objs = items;
        viewHolders = new ArrayList<>();
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, ViewGroup parent) {
        T obj = getItem(position);
        ViewHolder<T> holder;

        if (convertView == null) {
            holder = getViewHolder(position, obj);
            convertView = holder.generate(inflater, parent);
            convertView.setTag(holder);

            viewHolders.add(holder);
        } else {
            // The tag is always the holder set when the view was created.
            holder = (ViewHolder<T>) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so a holder shows the current item.
        holder.notify(obj, position, this);

        return convertView;
    }

    public abstract ViewHolder<T> getViewHolder(int position, T item);

    public void setAll(List<T> object) {
        clear();
        addAll(object);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return objs;
    }

    public void remove(int position) {
        // Removes by equality: with duplicate items, the first equal one goes, not necessarily the
        // one at position.
        remove(getItem(position));
    }

    public List<ViewHolder<T>> getViewHolders() {
        return viewHolders;
    }
}
