/*
 * Adds a search action to a fragment's options menu that swaps the action bar title for an inline
 * text field. Tapping the search item opens the field and shows the keyboard, and the keyboard's
 * search key passes the text to onSearch. Closing through the same item, home or clearMenu calls
 * onCleanSearch and hides the keyboard. searchOpen tracks whether the field is shown, and
 * searchBlock stops it opening or closing for half a second after clearMenu. Subclasses supply the
 * filtering through the two abstract methods.
 */
package com.Mirelin.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.Mirelin.R;
import com.Mirelin.tool.MenuProcessable;

public abstract class SearchableFragment extends RootFragment implements MenuProcessable {

    protected InputMethodManager imm;
    private boolean searchOpen = false;
    /**
     * Set by clearMenu. While it is true, both showMenuSearch and hideMenuSearch do nothing.
     */
    private boolean searchBlock = false;
    private EditText editSearch;
    private ActionBar actionBar;
    /**
     * Kept so hideMenuSearch can restore the item's icon. It is non-null only while search is
     * open.
     */
    private MenuItem currentSearchItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getMainActivity relies on the host set in onAttach, which runs before onCreateView.
        actionBar = getMainActivity().getSupportActionBar();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean proceed = true;

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                hideMenuSearch();
                break;
            case R.id.menu_search:
                // The same menu item both opens and closes search, matching the icon swap in
                // showMenuSearch.
                if (searchOpen) {
                    hideMenuSearch();
                } else {
                    showMenuSearch(item);
                }
                break;
            default:
                proceed = super.onOptionsItemSelected(item);
        }

        return proceed;
    }

    private void showMenuSearch(final MenuItem menuSearch) {
        if (!searchOpen && !searchBlock) {
            searchOpen = true;
            currentSearchItem = menuSearch;
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            // The custom view is set again on each open, so editSearch and its listener are looked
            // up and attached afresh every time.
            actionBar.setCustomView(R.layout.menu_search);

            editSearch = (EditText) actionBar.getCustomView().findViewById(R.id.menu_search_edit);
            editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action triggers onSearch. Any other action
                    // returns false, so the default handling still applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        onSearch(v.getText().toString());
                        handled = true;
                    }
                    return handled;
                }
            });

            editSearch.requestFocus();
            imm.showSoftInput(editSearch, InputMethodManager.SHOW_IMPLICIT);

            menuSearch.setIcon(getResources().getDrawable(R.drawable.ic_close));
        }
    }

    public void hideMenuSearch() {
        if (searchOpen && !searchBlock && getMainActivity() != null) {
            searchOpen = false;

            actionBar.setDisplayShowCustomEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);

            editSearch.clearFocus();
            currentSearchItem.setIcon(getResources().getDrawable(R.drawable.ic_search));
            currentSearchItem = null;
            // onCleanSearch is called after the bar is restored, so the subclass shows its full
            // list again.
            onCleanSearch();

            // The keyboard is hidden only when some view has focus and is attached to a window,
            // since a window token is needed.
            if (getMainActivity().getCurrentFocus() != null && getMainActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getMainActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    @Override public void clearMenu() {
        hideMenuSearch();
        // After closing, search stays blocked for 500 ms. For example, a search tap 200 ms later
        // is ignored, and one at 600 ms opens normally.
        searchBlock = true;
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                searchBlock = false;
            }
        }, 500);
    }

    @Override public boolean isProceed() {
        // Reports whether the search field is currently shown.
        return searchOpen;
    }

    public abstract void onSearch(String query);
    public abstract void onCleanSearch();

}
