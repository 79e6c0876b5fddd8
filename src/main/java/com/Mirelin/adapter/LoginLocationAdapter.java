/*
 * Feeds the login country spinner from a fixed two-item Location array. The closed spinner and its
 * drop-down rows are both dressed by showLocation with the country's name and flag.
 */
package com.Mirelin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Mirelin.model.Location;

/**
 * Spinner of the login's countries, FRANCE at position 0 and BELGIQUE at 1; each row shows the
 * country name beside its flag.
 */
public class LoginLocationAdapter extends ArrayAdapter<Location> {

    public LoginLocationAdapter(Context context) {
        // The items come from this array, so getItem in showLocation only ever returns one of
        // these two.
        super(context, android.R.layout.simple_spinner_item, new Location[]{Location.FRANCE, Location.BELGIQUE});
        // Drop-down rows use the system drop-down layout, which showLocation then fills in the
        // same way as the closed view.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The base class inflates or recycles the row and only its text and drawable are replaced,
        // so a recycled row never keeps a stale country.
        return showLocation(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return showLocation(position, super.getDropDownView(position, convertView, parent));
    }

    private View showLocation(int position, View view) {
        // Both system row layouts are a single TextView.
        TextView text = (TextView) view;
        Location location = getItem(position);
        text.setText(location.getResName());
        // The flag is a drawable resource placed left of the text; the zeros leave the other three
        // sides empty.
        text.setCompoundDrawablesWithIntrinsicBounds(location.getResImage(), 0, 0, 0);
        // The padding is in pixels, not dp, so the gap looks narrower on dense screens.
        text.setCompoundDrawablePadding(16);
        return view;
    }
}
