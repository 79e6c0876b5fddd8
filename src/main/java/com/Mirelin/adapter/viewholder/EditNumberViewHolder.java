/*
 * Shows one editable phone number in a list row, with a numbered header, an EditText whose edits
 * are written straight back into the EditableNumber, and a delete button. Each notify rewires the
 * row: it detaches the previous TextWatcher, fills in the text, then attaches a new watcher tied
 * to the current item. Touch and delete events are passed with the row position to the abstract
 * setFocus and onDeleteClick, so the owning list handles focus and removal.
 */
package com.Mirelin.adapter.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.model.EditableNumber;
import com.Mirelin.tool.Util;

public abstract class EditNumberViewHolder extends ViewHolder<EditableNumber> {

    @BindView(R.id.edit_number_adt_text_header) public TextView header;
    @BindView(R.id.edit_number_adt_edittext) public EditText number;
    @BindView(R.id.edit_number_adt_delete) public View btnDelete;
    /**
     * Watcher from the last notify, kept so it can be removed before this recycled row is bound to
     * another item.
     */
    private TextWatcher textWatcher;
    /**
     * Compared, ignoring case, with each entry's E164 value to decide whether that entry's field
     * can be edited.
     */
    private String userNumber;

    public EditNumberViewHolder(String userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public void bind(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void notify(final EditableNumber editNumber, final int position, ArrayAdapterHelper helper) {
        // The old watcher must be removed first, or setTextKeepState below would fire it and write
        // this item's text into the previous item.
        if (textWatcher != null)
            number.removeTextChangedListener(textWatcher);

        // Position is zero-based, so the first row reads Numéro 1.
        header.setText("Num\u00e9ro " + (position + 1));
        number.setTextKeepState(editNumber.getValue() == null ? "" : editNumber.getValue());
        // The field is locked only when the entry has a default value and its E164 equals
        // userNumber. An entry with no default value is always editable, and getE164 is not called
        // for it.
        number.setEnabled(editNumber.getDefaultValue() == null || !editNumber.getE164().equalsIgnoreCase(userNumber));
        number.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    Util.log("Click on Edit Text " + position);

                    if (!number.hasFocus())
                        number.requestFocus();
                    setFocus(position);
                }

                // Returning false leaves the touch to the EditText, so normal cursor placement and
                // the keyboard still work.
                return false;
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteClick(editNumber, position);
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is stored as null rather than as an empty string, which matches
                // notify, where a null value is shown as empty.
                editNumber.setValue(TextUtils.isEmpty(charSequence) ? null : String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Nothing
            }
        };
        number.addTextChangedListener(textWatcher);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_edit_number;
    }

    public abstract void onDeleteClick(EditableNumber number, int position);

    public abstract void setFocus(int position);
}
