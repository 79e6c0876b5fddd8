/*
 * Shows a list of per-country prices that can be filtered by a search query and refreshed by a
 * swipe. On creation it loads from the local table if that table exists, and otherwise from the
 * network service; a swipe always goes to the network. Network results are stamped with the
 * current update date and stored locally. Each load is sorted by name and kept in pricesCountries,
 * and the adapter shows either that full list or a filtered copy of it. Tapping a row opens an
 * edit screen, and its result replaces the matching entry in both lists.
 */
package com.Mirelin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.activity.PriceActivity;
import com.Mirelin.adapter.PricesAdapter;
import com.Mirelin.dao.PricesDao;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.match.PriceCountries__;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.tool.Util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;

public class PricesFragment extends SearchableFragment {

    @BindView(R.id.prices_frag_swipe) SwipeRefreshLayout swipe;
    @BindView(R.id.prices_frag_list) ListView list;

    PricesAdapter adapter;
    PricesDao dao;
    AsyncManager asyncManager;
    /**
     * Full sorted list from the last successful load. It stays null until then, so search and
     * clean search do nothing before the first load.
     */
    List<PriceCountry> pricesCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass sets up the options menu, the input manager and the action bar here. Its
        // returned view is ignored in favour of the inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_prices, container, false);
        // Binding must come before swipe and list are used below, or they are still null.
        ButterKnife.bind(this, rootView);

        dao = new PricesDao(getContext());
        // The adapter starts empty and is filled in onSuccess once a load completes.
        adapter = new PricesAdapter(getActivity(), new ArrayList<PriceCountry>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The request code must match the check in onActivityResult, or the edited
                // country is never written back.
                startActivityForResult(PriceActivity.newInstance(getActivity(), getUser(), adapter.getItem(i)), Util.RequestAct.PRICE_COUNTRY);
            }
        });

        swipe.setColorSchemeResources(R.color.primary);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pull(true);
            }
        });

        // The first load passes false, so it reads the local table when one exists instead of
        // calling the network.
        pull(false);
        return rootView;
    }

    @Override
    public void onSearch(String query) {
        if (pricesCountries != null) {
            // Query and names are both stripped of accents so they compare alike
            String search = Normalizer.normalize(query, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase();
            ArrayList<PriceCountry> pricesSearch = new ArrayList<>();
            for (PriceCountry temp : pricesCountries) {
                // Matching is a case-insensitive substring test on accent-free text. For example,
                // the query "Peru" becomes "peru" and matches "Perú", because NFD splits ú into u
                // plus a combining mark that the regex removes. An empty query matches every name.
                if (Normalizer.normalize(temp.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toLowerCase().contains(search)) {
                    pricesSearch.add(temp);
                }
            }
            // Only the adapter gets the filtered list; pricesCountries is left whole so
            // onCleanSearch can restore it.
            adapter.setAll(pricesSearch);
        }
    }

    @Override
    public void onCleanSearch() {
        if (pricesCountries != null) {
            adapter.setAll(pricesCountries);
        }
    }

    private void pull(boolean fromSwipe) {
        // Only one load runs at a time. A pull made while the previous manager has not finished is
        // dropped, including a swipe, and the spinner stays on until the running load ends.
        if (asyncManager == null || asyncManager.hasFinish()) {
            asyncManager = new AsyncManager(getContext()) {
                @Override public void onStart() {
                    swipe.setRefreshing(true);
                }

                @Override public void onSuccess() {
                    adapter.setAll(pricesCountries);
                }

                // Errors are only logged, so the adapter keeps whatever it showed before.
                @Override public void onError(AppException e) {
                    Util.log(e);
                }

                // always() runs on success and on error alike, so the spinner is switched off
                // either way.
                @Override public void always() {
                    swipe.setRefreshing(false);
                }
            };

            // The local table is used only on a non-swipe load when it exists. A swipe, or a
            // missing table, falls through to the network request.
            if (!fromSwipe && dao.tableExist()) {
                asyncManager.execute(new AsyncRun() {
                    @Override public void run() throws Exception {
                        setPrices(dao.getAll());
                    }
                });
            } else {
                asyncManager.execute(new RequestAsyncRun<PriceCountries__>() {
                    @Override
                    public Call<PriceCountries__> getCall(ApiService service) {
                        return service.getPrices();
                    }

                    @Override
                    public void onResponse(PriceCountries__ list) {
                        // setPrices must run before the loop, because the loop walks
                        // pricesCountries, which setPrices assigns.
                        setPrices(list.getCountries());
                        for (PriceCountry prices : pricesCountries) {
                            prices.setUpdateDateToNow();
                        }
                        // Rows are stored after stamping, so the local table carries the new
                        // update date.
                        dao.setAll(pricesCountries);
                    }
                });
            }
        }
    }

    private void setPrices(List<PriceCountry> prices) {
        pricesCountries = prices;
        // Sorts the given list in place with String.compareTo, which orders by character code and
        // is case-sensitive. For example, "Zambia" sorts before "bolivia" because 'Z' (90) is less
        // than 'b' (98).
        Collections.sort(pricesCountries, new Comparator<PriceCountry>() {
            @Override public int compare(PriceCountry p1, PriceCountry p2) {
                return p1.getName().compareTo(p2.getName());
            }
        });
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == Util.RequestAct.PRICE_COUNTRY) {
            PriceCountry priceCountry = data.getParcelableExtra(Util.Parcelable.PRICE_COUNTRY);
            // indexOf finds the entry through PriceCountry.equals, since the returned object is a
            // new instance from the parcel. A result of -1, for example when the country is
            // filtered out of the adapter, leaves that list unchanged.
            int adapterIndex = adapter.getItems().indexOf(priceCountry);
            int listIndex = pricesCountries.indexOf(priceCountry);
            if (adapterIndex != -1) adapter.getItems().set(adapterIndex, priceCountry);
            if (listIndex != -1) pricesCountries.set(listIndex, priceCountry);
            // Redraws the rows, since the lists were changed in place without going through the
            // adapter's setters.
            adapter.notifyDataSetChanged();
        }
    }
}
