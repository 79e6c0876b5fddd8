/*
 * Lists EditableNumber rows for editing, tracking which row has focus. A delete is refused with a
 * toast when the row holds the number the app uses or when it is the last row; otherwise the
 * keyboard is hidden if that row had focus, the row is removed, and the subclass's onUpdate runs.
 */
package com.Mirelin.adapter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.viewholder.EditNumberViewHolder;
import com.Mirelin.model.EditableNumber;

import java.util.List;

public abstract class EditNumberAdapter
        extends ArrayAdapterHelper<EditableNumber> {

    InputMethodManager imm;
    private String userNumber;

    /**
     * Position of the row that has focus, set through setFocus; -1 means none.
     */
    public int rowFocused = -1;

    public EditNumberAdapter(Context context, List<EditableNumber> items, String userNumber) {
        super(context, R.layout.adapter_edit_number, items);

        this.userNumber = userNumber;

        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public ViewHolder<EditableNumber> getViewHolder(int position, EditableNumber item) {
        return new EditNumberViewHolder(userNumber) {
            @Override
            public void onDeleteClick(EditableNumber editNumber, int position) {
                // Only a row with a default value whose E164 matches the app's number, ignoring
                // case, is protected.
                if (editNumber.getDefaultValue() != null
                        && editNumber.getE164().equalsIgnoreCase(EditNumberAdapter.this.userNumber)) {
                    Toast.makeText(getContext(),
                            R.string.settings_edit_number_act_error_phone_used_by_app, Toast.LENGTH_LONG).show();
                } else if (EditNumberAdapter.this.getCount() == 1) {
                    // Keeps at least one number: with a count of 1 the delete is refused.
                    Toast.makeText(getContext(),
                            R.string.settings_edit_number_act_error_need_one_number, Toast.LENGTH_LONG).show();
                } else {
                    // The keyboard is hidden through the holder's number view only when the
                    // deleted row is the focused one.
                    if (EditNumberAdapter.this.rowFocused == position) {
                        EditNumberAdapter.this.imm.hideSoftInputFromWindow(number.getWindowToken(), 0);
                        // Reset so the removed position is not treated as focused afterwards.
                        EditNumberAdapter.this.rowFocused = -1;
                    }

                    // onUpdate runs after the removal, so the subclass sees the list as it now is.
                    EditNumberAdapter.this.remove(position);
                    EditNumberAdapter.this.onUpdate();
                }
            }

            @Override
            public void setFocus(int position) {
                // Called by the holder to record which row now has focus.
                EditNumberAdapter.this.rowFocused = position;
            }
        };
    }

    /**
     * Called after each delete that goes through.
     */
    public abstract void onUpdate();
}
