/*
 * Lets HeaderViewHolderContainer group rows: getHeader gives the text above a group, and
 * needShowHeader tells whether an item starts a new group after previous.
 */
package com.Mirelin.adapter.helper.viewholder.header;

import android.content.Context;

/**
 * An item of a list grouped under headers, such as a day or a first letter.
 */
public interface Headerable<T> {
    String getHeader(Context context);

    boolean needShowHeader(Context context, T previous);
}
