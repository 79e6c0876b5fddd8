package com.Mirelin.adapter;

import android.content.Context;

import com.Mirelin.R;
import com.Mirelin.adapter.helper.SectionArrayAdapterHelper;
import com.Mirelin.adapter.helper.viewholder.ViewHolder;
import com.Mirelin.adapter.helper.viewholder.header.HeaderViewHolderContainer;
import com.Mirelin.adapter.viewholder.CountryPriceViewHolder;
import com.Mirelin.model.PriceCountry;

import java.util.List;

public class PricesAdapter extends SectionArrayAdapterHelper<PriceCountry> {

    /**
     * @param context the context where the view is present
     * @param objs    list of PriceCountry that will be displayed
     */
    public PricesAdapter(Context context, List<PriceCountry> objs) {
        // The given list fills the rows at once, but the section index stays empty until setAll is
        // called.
        super(context, R.layout.adapter_pricing, objs);
    }

    @Override
    public ViewHolder<PriceCountry> getViewHolder(int position, PriceCountry item) {
        // Each row is a country-price holder wrapped in a header container.
        return new HeaderViewHolderContainer<>(new CountryPriceViewHolder());
    }
}
