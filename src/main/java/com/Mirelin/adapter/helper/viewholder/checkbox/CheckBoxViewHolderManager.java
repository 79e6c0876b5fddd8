/*
 * Holds the check-mode flag and the set of ticked identifiers for an ArrayAdapterHelper's rows.
 * CheckBoxViewHolderContainer reads both when it draws a row and writes ticks back through
 * setChecked. setShowCheckBox pushes a mode change to rows already on screen through
 * performOnViewHolder. Ticks are keyed by Checkable identifier, not by position, so they follow
 * items when the list is reordered.
 */
package com.Mirelin.adapter.helper.viewholder.checkbox;

import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.ViewHolderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Check mode of an adapter whose rows are wrapped in CheckBoxViewHolderContainer: shows or hides
 * every row's check box and keeps the identifiers of the ticked items.
 */
public class CheckBoxViewHolderManager extends ViewHolderManager {

    private boolean showCheckBox = false;
    /**
     * Two items with the same identifier share one tick.
     */
    private Set<String> checked = new HashSet<>();

    public CheckBoxViewHolderManager(ArrayAdapterHelper helper) {
        super(helper);
    }

    /**
     * Enters or leaves check mode with nothing ticked.
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
        // Cleared before the rows are refreshed, so every visible box is redrawn unticked.
        checked.clear();
        // Only rows that already exist need this; rows bound later read the mode in notify.
        performOnViewHolder(CheckBoxViewHolderContainer.class, new Performer<CheckBoxViewHolderContainer>() {
            @Override
            public void perform(CheckBoxViewHolderContainer viewHolder) {
                viewHolder.invalidateCheckBox();
            }
        });
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public void setChecked(Checkable item, boolean isChecked) {
        if (isChecked) {
            // Adding an identifier twice or removing an absent one changes nothing, so repeated
            // listener calls do no harm.
            checked.add(item.getIdentifer());
        } else {
            checked.remove(item.getIdentifer());
        }
    }

    public boolean isChecked(Checkable item) {
        return checked.contains(item.getIdentifer());
    }

    /**
     * The adapter's items that are ticked, in list order.
     */
    public List<Checkable> getCheckedItems() {
        List<Checkable> items = new ArrayList<>();
        // Walking the helper's items rather than the set gives list order and skips ticked
        // identifiers whose items are no longer listed.
        for (Object item : getHelper().getItems()) {
            if (item instanceof Checkable && isChecked((Checkable) item)) {
                items.add((Checkable) item);
            }
        }
        return items;
    }
}
