/*
 * Shows one phone contact in a collapsing-toolbar layout: its name as the title, its picture, and
 * a list of its numbers. Tapping a number starts a call for the signed-in user through
 * Util.launchCall. The user and the contact arrive as Parcelable extras set by newInstance.
 */
package com.Mirelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Mirelin.R;
import com.Mirelin.adapter.ContactNumberAdapter;
import com.Mirelin.model.PhoneContact;
import com.Mirelin.model.User;
import com.Mirelin.tool.Util;

public class ContactActivity extends BackableActivity {

    @BindView(R.id.contact_act_collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.contact_act_image_picture)
    ImageView imagePicture;
    @BindView(R.id.contact_act_toolbar)
    Toolbar toolbar;
    @BindView(R.id.contact_act_list_number)
    ListView listNumbers;
    @BindView(R.id.contact_act_list_log)
    ListView listLogs;

    /**
     * Kept as a field so the click listener can map a tapped position back to its number.
     */
    ContactNumberAdapter adapter;
    User user;
    PhoneContact phoneContact;

    public static Intent newInstance(Activity act, User user, PhoneContact phoneContact) {
        return new Intent(act, ContactActivity.class)
                .putExtra(Util.Parcelable.USER, user)
                .putExtra(Util.Parcelable.PHONE_CONTACT, phoneContact);
    }

    @Override
    protected
    @Nullable void onCreate(Bundle savedInstanceState) {
        // The layout, the bindings and setSupportActionBar come before super.onCreate because
        // BackableActivity.onCreate calls getSupportActionBar, which needs this toolbar to be
        // installed first.
        setContentView(R.layout.activity_contact);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        //noinspection ResourceAsColor
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        super.onCreate(savedInstanceState);

        // getExtras() is used without a null check, so the activity must be started with the
        // Intent built by newInstance.
        user = getIntent().getExtras().getParcelable(Util.Parcelable.USER);
        phoneContact = getIntent().getExtras().getParcelable(Util.Parcelable.PHONE_CONTACT);

        setTitle(phoneContact.getName());
        Util.glideLoadContactUserPicture(this, phoneContact, imagePicture, true, false);

        adapter = new ContactNumberAdapter(this, phoneContact.getNumbers());
        listNumbers.setAdapter(adapter);
        listNumbers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null item is skipped, so no call is started for it.
                String number = adapter.getItem(i);
                if (number != null) {
                    Util.launchCall(ContactActivity.this, user, number);
                }
            }
        });
    }
}
