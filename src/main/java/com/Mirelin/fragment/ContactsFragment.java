/*
 * Lists the device's phone contacts that have at least one usable number, with pull-to-refresh,
 * search and an optional international-only mode. loadContact runs a background job that walks the
 * contacts provider, queries each contact's phone numbers, turns them into a de-duplicated set and
 * builds a PhoneContact per contact. The result becomes contactsDefault, which onSearch filters
 * and onCleanSearch restores. displayInternationalOnly changes the mode, cancels any running load
 * and loads again. Only one load runs at a time, gated by asyncManager.
 */
package com.Mirelin.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.activity.ContactActivity;
import com.Mirelin.adapter.PhoneContactAdapter;
import com.Mirelin.model.PhoneContact;
import com.Mirelin.network.AsyncManager;
import com.Mirelin.network.exception.AppException;
import com.Mirelin.network.run.AsyncRun;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactsFragment extends SearchableFragment {

    PhoneContactAdapter adapter;
    AsyncManager asyncManager;
    /**
     * When true, only numbers whose region differs from the user's origin ISO code are kept; read
     * from shared preferences on view creation and changed by displayInternationalOnly.
     */
    boolean showInterOnly = false;
    /**
     * Full unfiltered result of the last load. Searches are built from it and onCleanSearch
     * restores it. It stays null until the first load ends.
     */
    List<PhoneContact> contactsDefault;

    @BindView(R.id.contacts_frag_swipe)
    SwipeRefreshLayout swipe;

    @BindView(R.id.contacts_frag_list)
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        ButterKnife.bind(this, rootView);

        // Defaults to false when the preference was never stored.
        showInterOnly = Util.getSharedPreferences(getContext()).getBoolean(Util.SharedPref.CONTACT_INTERNATIONAL, false);

        adapter = new PhoneContactAdapter(getContext());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opens the contact page for the row at the tapped position, passing the current
                // user along.
                startActivity(ContactActivity.newInstance(getActivity(), getUser(), adapter.getItem(position)));
            }
        });

        swipe.setColorSchemeResources(R.color.primary);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContact();
            }
        });

        loadContact();

        return rootView;
    }

    @Override
    public void onSearch(String query) {
        // A search before the first load has ended does nothing.
        if (contactsDefault != null) {

            query = query.toUpperCase();

            ArrayList<PhoneContact> contactsSearch = new ArrayList<>();

            for (PhoneContact temp : contactsDefault) {

                // The name matches as a case-insensitive substring, e.g. "an" becomes "AN" and is
                // found in "ANNA LI". A number matches only when it equals the upper-cased query
                // exactly, so part of a number finds nothing.
                if (temp.getName().toUpperCase().contains(query) || Arrays.asList(temp.getNumbers()).contains(query)) {
                    contactsSearch.add(temp);
                }
            }

            // Shows a new list; contactsDefault itself is never changed by a search.
            adapter.setAll(contactsSearch);
        }
    }

    @Override
    public void onCleanSearch() {
        if (contactsDefault != null) {
            adapter.setAll(contactsDefault);
        }
    }

    private void loadContact(){

        // Skipped while a load runs; a swipe then leaves its spinner for the running load's always
        // to stop.
        if (asyncManager == null || asyncManager.hasFinish()) {

            // Filled by this load alone and handed over in onSuccess, so a cancelled load never
            // touches the list that is searched or shown.
            final List<PhoneContact> contacts = new ArrayList<>();

            asyncManager = new AsyncManager(getContext()){

                @Override
                public void onStart() {

                    swipe.setRefreshing(true);
                }

                @Override
                public void onSuccess() {

                    // Replaces the unfiltered list, so any search text shown no longer applies
                    // until onSearch runs again.
                    contactsDefault = contacts;
                    adapter.setAll(contactsDefault);
                }

                @Override
                public void onError(AppException e) {

                }

                @Override
                public void always() {

                    swipe.setRefreshing(false);

                    // Shows the list again after displayInternationalOnly hid it, whether the load
                    // succeeded or not.
                    listView.setVisibility(View.VISIBLE);
                }
            };

            asyncManager.execute(new AsyncRun() {
                @Override
                public void run() throws Exception {

                    Cursor cur = null;

                    try{

                        ContentResolver cr = getContext().getContentResolver();

                        // Fetches the id, lookup key, display name and photo id of every contact,
                        // sorted by display name in locale-aware ascending order.
                        cur = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_ID}, null, null, ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

                        if (cur.getCount() > 0) {

                            int columnId = cur.getColumnIndex(ContactsContract.Contacts._ID);

                            int columnLookupKey = cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);

                            int columnName = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

                            int columnPhoto = cur.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);

                            // Each contact has its own try, so one failing contact is logged and
                            // skipped while the loop goes on.
                            while (cur.moveToNext()) {

                                Cursor pCur = null;

                                try {

                                    long idContact = cur.getLong(columnId);

                                    String contactName = cur.getString(columnName);

                                    // Skip the service's own contact entries
                                    if (contactName == null || contactName.equalsIgnoreCase(Util.ContactName.MIRELIN) || contactName.equalsIgnoreCase(Util.ContactName.MIRELIN_ECO)){
                                        continue;
                                    }

                                    // A second query per contact reads its phone rows, filtered by
                                    // the contact's id.
                                    pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{idContact + ""}, null);

                                    // A set, so the same number stored twice is listed once.
                                    Set<String> numbers = new HashSet<>();

                                    int numberColumn = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                                    int normalizedNumberColumn = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER);

                                    while (pCur.moveToNext()) {

                                        String number;

                                        String defaultNumber = pCur.getString(numberColumn);

                                        String normalizedNumber = pCur.getString(normalizedNumberColumn);

                                        // Rows with neither a raw nor a normalized number are
                                        // skipped.
                                        if (normalizedNumber != null || defaultNumber != null) {

                                            // The provider's normalized number is preferred.
                                            // Without one, the raw number is formatted to E.164
                                            // with the user's origin ISO code as its region, and
                                            // both paths then go through Util.formatDom, so stored
                                            // numbers share one form.
                                            if (normalizedNumber == null){
                                                number = Util.formatDom(Util.formatNumber(defaultNumber, getUser().getOrigin().getIso(), PhoneNumberUtil.PhoneNumberFormat.E164));
                                            }else{
                                                number = Util.formatDom(normalizedNumber);
                                            }

                                            if (!numbers.contains(number)) {

                                                if (showInterOnly) {
                                                    // Keep only numbers outside the user's own region
                                                    try {
                                                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

                                                        Phonenumber.PhoneNumber nat = phoneNumberUtil.parse(number, "");

                                                        // Region codes are compared without regard to case.
                                                        if (!phoneNumberUtil.getRegionCodeForNumber(nat).equalsIgnoreCase(getUser().getOrigin().getIso())) {
                                                            numbers.add(number);
                                                        }

                                                    } catch (Exception e1) {
                                                        // A number whose region cannot be worked out is kept
                                                        // rather than dropped.
                                                        numbers.add(number);
                                                    }
                                                } else {
                                                    numbers.add(number);
                                                }
                                            }
                                        }
                                    }

                                    // A contact with no number left is dropped, so in
                                    // international mode a contact with only domestic numbers
                                    // disappears.
                                    if (numbers.size() > 0) {

                                        String icon = cur.getString(columnPhoto);

                                        // The photo id column is parsed to an int, with 0 when the
                                        // contact has no photo.
                                        contacts.add(new PhoneContact(idContact, cur.getString(columnLookupKey), contactName, numbers.toArray(new String[numbers.size()]), (icon == null ? 0 : Integer.valueOf(icon))));
                                    }

                                } catch (Exception e) {
                                    Util.log(e);
                                } finally {
                                    if (pCur != null) {
                                        pCur.close();
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A failure outside the per-contact loop is logged, and the contacts
                        // gathered so far are still handed over.
                        Util.log(e);
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }

                    Util.log("ContactsFragment", "Get " + contacts.size() + " Contacts");
                }
            });
        }
    }

    public void displayInternationalOnly(boolean only){

        showInterOnly = only;

        // The running load is cancelled and the field cleared, so loadContact's gate lets the new
        // load start at once.
        if (asyncManager != null && asyncManager.isRunning()) {
            asyncManager.cancel(true);
            asyncManager = null;
        }

        // The list stays hidden until the new load's always shows it, so rows from the old mode
        // are never shown under the new one.
        listView.setVisibility(View.GONE);

        loadContact();
    }
}
