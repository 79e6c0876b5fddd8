/*
 * Assigns header, number and btnDelete of an EditNumberViewHolder from views found by id, and
 * clears those three fields on unbind. Each lookup throws when its id is missing. header and
 * number are also type-checked, while btnDelete is accepted as any View.
 */
package com.Mirelin.adapter.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.Mirelin.R;

public class EditNumberViewHolder_ViewBinding implements Unbinder {
  private EditNumberViewHolder target;

  @UiThread
  public EditNumberViewHolder_ViewBinding(EditNumberViewHolder target, View source) {
    this.target = target;

    target.header = Utils.findRequiredViewAsType(source, R.id.edit_number_adt_text_header, "field 'header'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.edit_number_adt_edittext, "field 'number'", EditText.class);
    target.btnDelete = Utils.findRequiredView(source, R.id.edit_number_adt_delete, "field 'btnDelete'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNumberViewHolder target = this.target;
    // A cleared binding cannot be unbound again, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.number = null;
    target.btnDelete = null;
  }
}
