/*
 * Shows a country's fixed-line price, mobile price and connection cost in three text views.
 * newInstance packs the values into the fragment's arguments; onCreateView binds the views and
 * calls update, which reads the arguments back and writes the texts.
 */
package com.Mirelin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.tool.Util;

public class PriceDetailFragment extends Fragment {

    @BindView(R.id.price_detail_frag_text_price_fix)
    TextView textPriceFix;

    @BindView(R.id.price_detail_frag_text_price_mobile)
    TextView textPriceMobile;

    @BindView(R.id.price_detail_frag_text_connection_cost)
    TextView textConnectionCost;

    public static PriceDetailFragment newInstance(double priceFix, double priceMobile, String connectionCost){

        Bundle args = new Bundle();

        PriceDetailFragment fragment = new PriceDetailFragment();

        args.putDouble(Util.Parcelable.PRICE_COUNTRY_FIX, priceFix);

        args.putDouble(Util.Parcelable.PRICE_COUNTRY_MOBILE, priceMobile);

        args.putString(Util.Parcelable.PRICE_COUNTRY_CONNECTION_COST, connectionCost);

        // Keeping the values in arguments lets them survive the fragment being recreated, since
        // update always reads them from there.
        fragment.setArguments(args);

        return fragment;
    }

   @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_price_detail, container, false);

        ButterKnife.bind(this, root);

        update();

        return root;
    }

    /**
     * Needs the views bound and arguments set, as onCreateView and newInstance arrange.
     */
    public void update(){

        Bundle bundle = getArguments();

        double priceFix = bundle.getDouble(Util.Parcelable.PRICE_COUNTRY_FIX);

        double priceMobile = bundle.getDouble(Util.Parcelable.PRICE_COUNTRY_MOBILE);

        String connectionCost = bundle.getString(Util.Parcelable.PRICE_COUNTRY_CONNECTION_COST);

        // A price of exactly 0 shows the "no price" string; any other value, e.g. 0.05, is passed
        // through Util.formatPrice into the price format string. The mobile price follows the same
        // rule.
        textPriceFix.setText(priceFix == 0 ? getString(R.string.price_frag_price_not) : String.format(getString(R.string.price_frag_price_format), Util.formatPrice(priceFix)));

        textPriceMobile.setText(priceMobile == 0 ? getString(R.string.price_frag_price_not) : String.format(getString(R.string.price_frag_price_format), Util.formatPrice(priceMobile)));

        // The connection cost is shown as given, with no formatting.
        textConnectionCost.setText(connectionCost);
    }
}
