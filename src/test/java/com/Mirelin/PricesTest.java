/*
 * Drives the price list tab and the per-country price screen of MainActivity under Robolectric
 * against the shared test server, checking both what is shown and what PricesDao stored. open()
 * rebuilds the activity for a user made from VALID and lays out the list so names() and texts()
 * can read its rows; it is called again whenever a fresh start must be observed. classicFixed()
 * reaches into the server's country JSON, so a test can change a rate there and then check that
 * the app picks the new value up.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Mirelin.activity.MainActivity;
import com.Mirelin.activity.PriceActivity;
import com.Mirelin.dao.PricesDao;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.tool.Util;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

public class PricesTest extends AppTest {

    private MainActivity main;
    private ListView list;

    private void open() throws InterruptedException {
        // Each call replaces main and list, so references taken from an earlier open() point at
        // the old activity.
        main = openTab(user(VALID), 2);
        list = main.pricesFragment.getView().findViewById(R.id.prices_frag_list);
        // Robolectric does not lay out ListView children by itself; without this, getChildAt
        // returns null and the row checks fail.
        shadowOf(list).populateItems();
    }

    private List<String> names() {
        return names(list, PriceCountry::getName);
    }

    private JsonObject classicFixed(int country) {
        // Returns the live object from server.data, so a property added here changes what the
        // server sends on the next request.
        return server.data.countries.get(country).getAsJsonObject("prices").getAsJsonObject("mirelin").getAsJsonObject("fixed");
    }

    /** Job 11: fetched once and stored, read back from the table, refreshed on a swipe; search. */
    @Test
    public void priceList() throws Exception {
        open();
        assertEquals(List.of("France", "Maroc", "États-Unis"), names());
        // The first row carries its section letter; the accented initial of the third row falls
        // into the "#" section, as RulesTest.sections also shows.
        assertEquals(List.of("F", "France"), texts(list.getChildAt(0)));
        assertEquals(List.of("#", "États-Unis"), texts(list.getChildAt(2)));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.pricing_adt_image_flag)).getDrawable());
        // The first fetch stores one row per country shown.
        assertEquals(3, new PricesDao(main).getAll().size());

        // Removing a country on the server and reopening still shows three names, so the list is
        // read from the stored table rather than fetched again.
        server.data.countries.remove(1);
        open();
        assertEquals(3, names().size());
        SwipeRefreshLayout.OnRefreshListener refresh = refreshListener(main.pricesFragment.getView().findViewById(R.id.prices_frag_swipe));
        // A swipe refetches and replaces the stored table, dropping the removed country from both
        // the list and the database.
        refresh.onRefresh();
        settle();
        assertEquals(List.of("France", "États-Unis"), names());
        assertEquals(2, new PricesDao(main).getAll().size());
        // Re-adding a copy of the first country gives a duplicate in the server data, yet after a
        // refresh the table still holds two rows.
        server.data.countries.add(server.data.countries.get(0));
        refresh.onRefresh();
        settle();
        assertEquals(2, new PricesDao(main).getAll().size());

        shadowOf(main).clickMenuItem(R.id.menu_search);
        EditText search = main.getSupportActionBar().getCustomView().findViewById(R.id.menu_search_edit);
        // The query is lower case and unaccented but still matches the accented name, so the
        // search ignores case and accents.
        search.setText("etats");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("États-Unis"), names());
    }

    /** Job 12: the country's prices for the user's residence; update stores and returns it. */
    @Test
    public void priceScreen() throws Exception {
        open();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The started intent is kept so its result can be delivered back to main at the end.
        Intent started = shadowOf(main).peekNextStartedActivity();
        PriceActivity price = (PriceActivity) follow(main);

        assertEquals("France", ((TextView) price.findViewById(R.id.price_act_text_flag)).getText().toString());
        assertTrue(((TextView) price.findViewById(R.id.price_act_text_last_update)).getText().toString().startsWith("Dernière mise à jour : "));
        ViewPager pager = price.findViewById(R.id.price_act_pager);
        // The pager opens on page 1, which lists the rates and connection fees collected in
        // credit; tab 0 shows the direct rate.
        assertEquals(1, pager.getCurrentItem());
        List<String> credit = texts(pager);
        assertTrue(credit.toString(), credit.contains("0.01 € / min") && credit.contains("0.03 € / min")
                && credit.contains("Frais de connexion : 0.11 € vers un fixe, 0.22 € vers un mobile"));
        ((TabLayout) price.findViewById(R.id.price_act_tab_layout)).getTabAt(0).select();
        settle();
        List<String> direct = texts(pager);
        assertTrue(direct.toString(), direct.contains("0.02 € / min") && direct.contains(string(R.string.price_frag_connection_cost_classic)));

        // The fixed rate on the server moves to 0.04 before the update tap, so the new value can
        // only come from a fresh fetch.
        classicFixed(0).addProperty("metropole", 0.04);
        price.findViewById(R.id.price_act_text_update).performClick();
        settle();
        // The update both stores the new country row and sets it as the RESULT_OK result, and the
        // pager redraws with the new rate.
        Intent result = shadowOf(price).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(price).getResultCode());
        PriceCountry updated = result.getParcelableExtra(Util.Parcelable.PRICE_COUNTRY);
        assertEquals(0.04, updated.getPrices().getMirelin().getFixed().getMetropole(), 0);
        assertEquals(0.04, new PricesDao(price).getPriceCountry("france").getPrices().getMirelin().getFixed().getMetropole(), 0);
        assertTrue(texts(pager).toString(), texts(pager).contains("0.04 € / min"));

        // Delivering that result to main updates the first list item in place, with no refetch of
        // the list.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
        PriceCountry listed = (PriceCountry) list.getAdapter().getItem(0);
        assertEquals(0.04, listed.getPrices().getMirelin().getFixed().getMetropole(), 0);
    }
}
