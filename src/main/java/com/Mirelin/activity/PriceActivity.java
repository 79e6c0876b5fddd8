/*
 * Shows the call prices of one country to a user as two swipeable pages, one for direct calls and
 * one for credit calls, under a header with the country flag, its name and the date of its last
 * update. onCreate reads the user and country from the starting intent, then calls invalidate to
 * build both page fragments before the pager adapter, which serves those fields by position, is
 * attached. The update button fetches the country again by its link, stores it through PricesDao,
 * returns it as the activity result and calls invalidate again to refresh the header and both
 * pages in place.
 */
package com.Mirelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Mirelin.R;
import com.Mirelin.dao.PricesDao;
import com.Mirelin.fragment.PriceDetailFragment;
import com.Mirelin.model.ConnectionCost;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.match.PriceCountry__;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.tool.Util;

import retrofit2.Call;

public class PriceActivity extends BackableActivity
{
    @BindView(R.id.price_act_image_flag)    ImageView     imageFlag;
    @BindView(R.id.price_act_text_flag)     TextView      textFlag;

    @BindView(R.id.price_act_tab_layout)    TabLayout     tabLayout;
    @BindView(R.id.price_act_pager)         ViewPager     viewPager;

    @BindView(R.id.price_act_text_last_update)          TextView        textLastUpdate;
    @BindView(R.id.price_act_progress_update)           ProgressBar     progessUpdate;
    @BindView(R.id.price_act_text_update)               View            textUpdate;

    /**
     * Created by the first invalidate call and then kept for the activity's life; later calls
     * change their arguments instead of replacing them.
     */
    PriceDetailFragment   directFragment;
    PriceDetailFragment   creditFragment;

    /**
     * Replaced by each successful update, so invalidate and the result intent always read the
     * latest fetched country.
     */
    PriceCountry    priceCountry;
    User            user;


    /**
     * Builds the intent starting this activity with the user and the price country.
     */
    public static Intent newInstance(Activity act, User user, PriceCountry priceCountry)
    {
        // Util.Parcelable.PRICE_COUNTRY is also the key of the result intent.
        return new Intent(act, PriceActivity.class)
                .putExtra(Util.Parcelable.USER, user)
                .putExtra(Util.Parcelable.PRICE_COUNTRY, priceCountry);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price);
        ButterKnife.bind(this);

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("");

        // Tints the update spinner with the primary colour; SRC_IN keeps the drawable's shape and
        // swaps its colour.
        progessUpdate.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.primary),
                PorterDuff.Mode.SRC_IN);

        // The intent must carry both extras, as newInstance puts them; getExtras() returns null on
        // an intent without extras, and this line would then throw.
        user            = getIntent().getExtras().getParcelable(Util.Parcelable.USER);
        priceCountry    = getIntent().getExtras().getParcelable(Util.Parcelable.PRICE_COUNTRY);

        // Must run before setAdapter, because getItem returns directFragment and creditFragment,
        // which stay null until invalidate has built them.
        invalidate();

        /* Initiate Screen Slide Pager Adapter */
        FragmentPagerAdapter fPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position)
            {
                // Only positions 0 and 1 map to a fragment; any other position yields null.
                Fragment f = null;
                switch (position) {
                    case 0: f = directFragment  ; break;
                    case 1: f = creditFragment  ; break;
                }

                return f;
            }

            @Override
            public int getCount()
            {
                // The page count follows the tab count, so it is 2 only because both tabs are
                // added before setAdapter; with the order swapped the pager would first see 0
                // pages.
                return tabLayout.getTabCount();
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                // Unknown positions give an empty title rather than null.
                String title = "";
                switch (position) {
                    case 0: title = getString(R.string.price_frag_direct_call); break;
                    case 1: title = getString(R.string.price_frag_credit_call); break;
                }
                return title;
            }
        };

        tabLayout.addTab(tabLayout.newTab().setText(fPagerAdapter.getPageTitle(0)));
        tabLayout.addTab(tabLayout.newTab().setText(fPagerAdapter.getPageTitle(1)));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // This listener and the tab listener below keep both views in step: a swipe selects the
        // matching tab and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener (tabLayout));
        viewPager.setAdapter(fPagerAdapter);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // When user.isEcoMode() is true the screen opens on the credit page (1), otherwise on the
        // direct page (0).
        viewPager.setCurrentItem(user.isEcoMode() ? 1 : 0);
    }

    /**
     * Redraws the header and fills both fragments from the current priceCountry and user. It runs
     * at creation, where it builds them, and after each successful update, where it hands the new
     * values to the fragments shown.
     */
    private void invalidate()
    {
        Util.applyFlagOnImageView(getApplicationContext(), priceCountry, imageFlag);
        textFlag.setText(priceCountry.getName());
        textLastUpdate.setText(
                String.format(getString(R.string.price_frag_last_update),
                        Util.formatDateFromLocal(
                                getString(R.string.time_date_format_price),
                                priceCountry.getUpdateDate()
                        )
                )
        );

        /* connection cost of the credit (eco) call */
        boolean callToFrance = Util.stringInArray(priceCountry.getIso2(), "FR", "YT", "GP", "GF", "RE", "MQ");
        String connectionCost;
        // An eco user carries its own ConnectionCost, so its fixed and mobile figures are shown as
        // they are; calls outside the listed codes show only the fixed figure.
        if (user instanceof UserEco) {
            /* user ECO */
            ConnectionCost c = ((UserEco) user).getConnectionCost();
            if (callToFrance)
                connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix_mobile), String.valueOf(c.getFixe()), String.valueOf(c.getMobile()));
            else
                connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix), String.valueOf(c.getFixe()));

        } else {
            /* Other users */
            if (callToFrance) {
                // Users of other types get fixed figures by residence; for example a METROPOLE
                // user viewing the country with code "FR" gets the fix-and-mobile text with "0.11"
                // and "0.22", while viewing any unlisted code gets the fix-only text with "0.22".
                if (user.getOrigin() == Residence.METROPOLE)
                    connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix_mobile), "0.11", "0.22");
                else if (user.getOrigin() == Residence.BELGIQUE)
                    connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix), "0.22");
                else
                    connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix_mobile), "0.10", "0.20");
            }
            else {
                if (user.getOrigin() == Residence.METROPOLE || user.getOrigin() == Residence.BELGIQUE)
                    connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix), "0.22");
                else
                    connectionCost = String.format(getString(R.string.price_frag_connection_cost_eco_mode_fix), "0.20");
            }
        }

        // Both pages take the prices for the user's residence (getOrigin), the direct page from
        // the Mirelin price set and the credit page from the MirelinEco set.
        PriceDetailFragment direct = PriceDetailFragment.newInstance(
                priceCountry.getPrices().getMirelin().getFixed().getPriceByResidence(user.getOrigin()),
                priceCountry.getPrices().getMirelin().getMobile().getPriceByResidence(user.getOrigin()),
                getString(R.string.price_frag_connection_cost_classic));

        PriceDetailFragment credit = PriceDetailFragment.newInstance(
                priceCountry.getPrices().getMirelinEco().getFixed().getPriceByResidence(user.getOrigin()),
                priceCountry.getPrices().getMirelinEco().getMobile().getPriceByResidence(user.getOrigin()),
                connectionCost);

        // The pager keeps the fragments it already received and does not call getItem again for
        // the same position, so swapping these fields later would not change what is shown; from
        // the second call on, the new values are copied into the existing fragments instead.
        if (directFragment == null) {
            directFragment = direct;
            creditFragment = credit;
        } else {
            // putAll overwrites each key the new fragment's arguments hold, and update() then
            // redraws from the merged arguments.
            directFragment.getArguments().putAll(direct.getArguments());
            directFragment.update();
            creditFragment.getArguments().putAll(credit.getArguments());
            creditFragment.update();
        }
    }

    @OnClick(R.id.price_act_text_update)
    public void onClickUpdate()
    {
        /* Fetch the latest prices of the country */
        AsyncManager asyncManager = new AsyncManager(getApplicationContext()) {
            @Override
            public void onStart()
            {
                // Swaps the update button for the spinner while the request runs; always() swaps
                // them back.
                textUpdate.setVisibility(View.INVISIBLE);
                progessUpdate.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess()
            {
                // Sends back the priceCountry field, which onResponse replaces with the fetched
                // country, so the caller can refresh its own copy.
                setResult(Activity.RESULT_OK, new Intent().putExtra(Util.Parcelable.PRICE_COUNTRY, priceCountry));
                invalidate();
            }

            // Nothing happens on error: no result is set and the screen is not redrawn, only
            // always() restores the button.
            @Override
            public void onError(AppException e) {}

            @Override
            public void always()
            {
                textUpdate.setVisibility(View.VISIBLE);
                progessUpdate.setVisibility(View.INVISIBLE);
            }
        };

        asyncManager.execute(new AsyncRun[]{new RequestAsyncRun<PriceCountry__>()
        {
            @Override
            public Call<PriceCountry__> getCall(ApiService apiService) {
                return apiService.getPrice(priceCountry.getLink());
            }

            @Override
            public void onResponse(PriceCountry__ response) throws Exception
            {
                // The fetched country replaces the field, and it is stamped with the current time
                // before saving so the last-update line redrawn by invalidate shows the fetch
                // time.
                priceCountry = response.getCountry();

                /* Update priceCountry in PricesDao */
                priceCountry.setUpdateDateToNow();
                PricesDao priceDao = new PricesDao(getContext());
                priceDao.update(priceCountry);
            }
        }});
    }
}
