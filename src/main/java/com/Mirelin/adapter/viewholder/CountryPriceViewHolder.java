/*
 * Shows one PriceCountry row as a flag image and a country name. bind attaches the two views and
 * must run before notify, which hands the whole PriceCountry to Util.applyFlagOnImageView and sets
 * the name text.
 */
package com.Mirelin.adapter.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.ArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.tool.Util;

public class CountryPriceViewHolder extends ViewHolder<PriceCountry> {

    @BindView(R.id.pricing_adt_image_flag)
    ImageView flag;
    @BindView(R.id.pricing_adt_text_country)
    TextView country;


    @Override
    public void bind(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void notify(PriceCountry countryPrice, int position, ArrayAdapterHelper helper) {
        // Unlike the call-log row, the flag is taken from the PriceCountry object itself rather
        // than from an ISO string.
        Util.applyFlagOnImageView(getContext(), countryPrice, flag);
        country.setText(countryPrice.getName());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_pricing;
    }
}
