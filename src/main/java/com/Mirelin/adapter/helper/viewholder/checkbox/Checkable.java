/*
 * Gives the check box rows a string key for each item; items with equal keys share one tick.
 */
package com.Mirelin.adapter.helper.viewholder.checkbox;

/**
 * An item that can be ticked in a list; ticked items are kept by this identifier.
 */
public interface Checkable {
    String getIdentifer();
}
