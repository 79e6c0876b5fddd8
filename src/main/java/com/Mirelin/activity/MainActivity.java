/*
 * Hosts the main screen: a four-page pager driven by a tab bar (call log, contacts, prices,
 * settings), plus a dialer panel that a floating button slides open. The signed-in user arrives as
 * a parcelable intent extra and is read in onCreate before anything uses it. The fragments reach
 * the user and the call, save and logout actions through the RootFragment.Interface methods.
 * Keypad presses edit the number field at its selection, and each change re-parses the number to
 * show the destination country's flag and name. A placed call is put at the top of the call log
 * list, and a flag set two seconds later makes the next onResume call the settings page's
 * onClickCreditLeft.
 */
package com.Mirelin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.Mirelin.R;
import com.Mirelin.fragment.CallLogFragment;
import com.Mirelin.fragment.ContactsFragment;
import com.Mirelin.fragment.PricesFragment;
import com.Mirelin.fragment.RootFragment;
import com.Mirelin.fragment.SettingsFragment;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.tool.DialerAnimation;
import com.Mirelin.tool.MenuProcessable;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class MainActivity extends AppCompatActivity implements RootFragment.Interface {

    /* --------------------- */
    /* ---------------      attributs     */
    /* --------------------- */

    private static String LAST_NUM = null;

    @BindView(R.id.main_act_toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.main_act_tab_layout)
    protected TabLayout tabLayout;

    @BindView(R.id.main_act_pager)
    protected ViewPager viewPager;
    /**
     * Its getItem hands back the fragment fields below rather than building new pages.
     */
    protected FragmentPagerAdapter viewPagerAdapter;

    /**
     * initFragment fills these, and the adapter's instantiateItem may replace them with the
     * instances the fragment manager actually shows.
     */
    public ContactsFragment contactsFragment;
    public CallLogFragment callLogFragment;
    public PricesFragment pricesFragment;
    public SettingsFragment settingsFragment;

    @BindView(R.id.main_act_fab_dialer)
    FloatingActionButton dialerFab;



    @BindView(R.id.main_act_linear_dialer)
    View dialerView;
    @BindView(R.id.dialer_include_img_dest_flag)
    ImageView dialerDestFlag;
    @BindView(R.id.dialer_include_text_dest_name)
    TextView dialerDestName;
    @BindView(R.id.dialer_include_linear_dest)
    View dialerDestView;
    @BindView(R.id.dialer_include_edit_number)
    EditText dialerEditNumber;
    @BindView(R.id.dialer_include_image_call)
    FloatingActionButton callFab;
    /**
     * Region code of the destination now on screen, or null when none is shown; the flag and name
     * are redrawn only when a new code differs from it.
     */
    private String dialerLastIso = null;


    /**
     * onCreate reads the user back from the Util.Parcelable.USER extra.
     */
    public static Intent newInstance(Activity act, User u) {
        // create the intent
        return new Intent(act, MainActivity.class)
                // add the user to the intent
                .putExtra(Util.Parcelable.USER, u)
                ;
    }


    private User user;
    /**
     * Stays null until the first layout change, so the show, hide and back handlers check for null
     * and do nothing before then.
     */
    DialerAnimation dialerAnimation;
    /**
     * The page last selected; it starts at 0, the page the pager opens on.
     */
    int lastFragmentIndex = 0;
    /**
     * Set two seconds after a call starts and cleared by the next onResume that sees it.
     */
    private boolean callLaunch = false;

    /* --------------------- */
    /* ---------------        Override      */
    /* --------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_main);
        // Must follow setContentView: the bound views are looked up in the inflated layout, and
        // every @BindView field is null until this runs.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);

        // user
        user = getIntent().getParcelableExtra(Util.Parcelable.USER);

        // fragment
        initFragment();

        // tab linkage
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.group_navbar_calllog ));
        // Tab order must match positions 0 to 3 in the adapter's getItem, instantiateItem and
        // getPageTitle, since getCount returns the tab count; each new tab needs a case in all
        // three.
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.group_navbar_contact ));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.group_navbar_price ));
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.group_navbar_settings ));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // With four pages, a limit of three on each side keeps every page alive once created, so
        // the fragment fields stay attached while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        // Swipes move the tab selection here, and the tab listener below moves the pager, so the
        // two stay in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // lastFragmentIndex still names the page being left, so its open menu is cleared
                // before switching; the index is updated only at the end of this method.
                Fragment fragment =  viewPagerAdapter.getItem(lastFragmentIndex);
                if(fragment != null && fragment instanceof MenuProcessable && ((MenuProcessable) fragment).isProceed())
                    ((MenuProcessable) fragment).clearMenu();

                viewPager.setCurrentItem(tab.getPosition());
                // The action bar is non-null here because setSupportActionBar ran earlier in
                // onCreate.
                getSupportActionBar().setTitle(viewPager.getAdapter().getPageTitle(tab.getPosition()));
                lastFragmentIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // pager adapter
        viewPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A position outside 0 to 3 returns null.
                RootFragment rootFragment = null;
                switch (position) {
                    case 0:
                        rootFragment = callLogFragment;
                        break;
                    case 1:
                        rootFragment = contactsFragment;
                        break;
                    case 2:
                        rootFragment = pricesFragment;
                        break;
                    case 3:
                        rootFragment = settingsFragment;
                        break;
                }
                return rootFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a re-creation the pager shows the pages that the fragment manager
                // restored rather than those of initFragment, so the fields take those up.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Each cast assumes the tab order above; a fragment of another type at a position
                // would throw ClassCastException.
                switch (position) {
                    case 0:
                        callLogFragment = (CallLogFragment) fragment;
                        break;
                    case 1:
                        contactsFragment = (ContactsFragment) fragment;
                        break;
                    case 2:
                        pricesFragment = (PricesFragment) fragment;
                        break;
                    case 3:
                        settingsFragment = (SettingsFragment) fragment;
                        break;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return tabLayout.getTabCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions with no case get an empty title.
                String title = "";
                switch (position) {
                    case 0:
                        title = getString(R.string.calllog_frag_title);
                        break;
                    case 1:
                        title = getString(R.string.contact_frag_title);
                        break;
                    case 2:
                        title = getString(R.string.prices_frag_title);
                        break;
                    case 3:
                        title = getString(R.string.settings_frag_title);
                        break;
                }
                return title;
            }

        };
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);

        // init dialer
        dialerEditNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyKeypadCursor may hide the cursor; a tap on the field shows it again.
                dialerEditNumber.setCursorVisible(true);
            }
        });

        // keep the soft keyboard away, digits come from the keypad
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialerEditNumber.setShowSoftInputOnFocus(false);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Before Lollipop the keyboard is kept away by input type instead: text class with
            // selectable text here, and no input type at all on older levels below.
            dialerEditNumber.setRawInputType(InputType.TYPE_CLASS_TEXT);
            dialerEditNumber.setTextIsSelectable(true);
        } else {
            dialerEditNumber.setRawInputType(InputType.TYPE_NULL);
            dialerEditNumber.setFocusable(true);
        }


        dialerEditNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs for every change, including those made by the formatting watcher and by the
                // keypad; addDigit also calls detection directly, so a key press detects twice.
                updateDialerCountryDetect();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Formats the number as it is typed, by Belgian rules for Belgian users and
            // metropolitan rules for everyone else.
            dialerEditNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher( user.getOrigin() == Residence.BELGIQUE ? Residence.BELGIQUE.getIso() : Residence.METROPOLE.getIso() ) );
        }

        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The animation needs laid-out views, so it is built on the first layout change;
                // the listener keeps firing, and this check keeps a single instance.
                if(dialerAnimation == null)
                    dialerAnimation = new DialerAnimation(dialerFab, dialerView) {
                            @Override
                            public void onShowStart() {
                            }

                            @Override
                            public void onShowEnd() {
                                callFab.show();
                            }

                            @Override
                            public void onHideStart() {
                                callFab.hide();
                            }

                            @Override
                            public void onHideEnd() {
                            }
                    };
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon follows the same path as the back key.
                onBackPressed();
            }
        });
    }

    private void initFragment() {
        // Fresh instances; after re-creation the pager may show restored ones instead, which
        // instantiateItem puts back into these fields.
        callLogFragment = new CallLogFragment();
        contactsFragment = new ContactsFragment();
        pricesFragment = new PricesFragment();
        settingsFragment = new SettingsFragment();
    }

    /* --------------------- */
    /* ---------------      event      */
    /* --------------------- */

    @OnClick(R.id.main_act_fab_dialer)
    public void onClickShowDialer() {
        if( dialerAnimation != null ) {
            dialerAnimation.show();
        }
    }

    @OnClick(R.id.dialer_include_linear_close)
    public void onClickHideDialer() {
        if( dialerAnimation != null ) {
            dialerAnimation.hide();
        }
    }

    @OnClick(R.id.dialer_include_image_call)
    public void onClickCall()  {
        // An empty number places no call.
        if(dialerEditNumber.getText().length() == 0)
            return;

        call(dialerEditNumber.getText().toString());
    }

    @OnClick({R.id.dialer_include_linear_key_0, R.id.dialer_include_linear_key_2, R.id.dialer_include_linear_key_3, R.id.dialer_include_linear_key_4, R.id.dialer_include_linear_key_5, R.id.dialer_include_linear_key_6, R.id.dialer_include_linear_key_7, R.id.dialer_include_linear_key_8, R.id.dialer_include_linear_key_9, R.id.dialer_include_linear_key_star, R.id.dialer_include_linear_key_1, R.id.dialer_include_linear_key_hash})
    public void onClickDigit(LinearLayout ll)
    {
        // The key's label is its first child; the first character of that label is what gets
        // inserted, so each key layout must keep the label first.
        TextView txt = (TextView) ll.getChildAt(0);
        char digit = txt.getText().charAt(0);
        addDigit(digit);
    }

    @OnLongClick(R.id.dialer_include_linear_key_0)
    public boolean onLongClickDigit0()
    {
        // Returning true consumes the long press, so the short click does not also insert a 0.
        addDigit('+');
        return true;
    }

    @OnClick(R.id.dialer_include_frame_delete)
    public void onClickRemoveDigit()
    {
        int length = dialerEditNumber.getText().toString().length();

        if(length == 0 )
            return;

        // A single character clears through the long-press path, which also hides the destination
        // and resets dialerLastIso.
        if(length == 1)
            onLongClickRemoveDigit();
        else {

            int start = dialerEditNumber.getSelectionStart();
            int end = dialerEditNumber.getSelectionEnd();
            // With no selection, the character before the cursor goes: in "0612" with the cursor
            // at 4, start drops to 3 and delete(3, 4) removes "2". A cursor at 0 deletes nothing;
            // a selection from 1 to 3 deletes both selected characters.
            if (start == end) {
                if(start == 0)
                    return;
                start--;
            }

            dialerEditNumber.getEditableText().delete(start, end);

            notifyKeypadCursor();
        }
    }

    @OnLongClick(R.id.dialer_include_frame_delete)
    public boolean onLongClickRemoveDigit()
    {
        dialerEditNumber.getEditableText().clear();

        dialerDestView.setVisibility(View.INVISIBLE);

        notifyKeypadCursor();

        // Reset so the next detection redraws the flag, even for the same region.
        dialerLastIso = null;

        return true;
    }

    private void addDigit(char digit) {
        String value = digit+"";
        int start = dialerEditNumber.getSelectionStart();
        int end = dialerEditNumber.getSelectionEnd();

        // Inserts at the cursor or replaces the selection: "061" with 1..2 selected and '7'
        // pressed gives "071".
        if (start == end) {
            dialerEditNumber.getEditableText().insert(start, value);
        } else {
            dialerEditNumber.getEditableText().replace(start, end, value);
        }

        updateDialerCountryDetect();
        notifyKeypadCursor();
    }

    private void updateDialerCountryDetect() {

        try {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The text is turned into E164 form using the user's home region, passed through
            // Util.formatDom, then parsed with an empty default region, so the country must come
            // from the string itself; any failure lands in the catch below.
            Phonenumber.PhoneNumber phone = phoneUtil.parse(Util.formatDom(Util.formatNumber(dialerEditNumber.getEditableText().toString(), user.getOrigin().getIso(), PhoneNumberUtil.PhoneNumberFormat.E164)), "");
            String iso = phoneUtil.getRegionCodeForNumber(phone);
            if (iso != null) {
                // The flag and country name are redrawn only when the region changes, so typing
                // more digits of the same number does no extra work.
                if(dialerLastIso == null || !dialerLastIso.equalsIgnoreCase(iso)) {
                    dialerLastIso = iso;
                    Util.applyFlagOnImageView(getBaseContext(), iso, dialerDestFlag);
                    dialerDestName.setText(Util.getLocaleByIso(iso).getDisplayCountry());
                    dialerDestView.setVisibility(View.VISIBLE);
                }
            } else if(dialerLastIso == null ) {
                dialerDestView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            // Any parse or lookup error hides the destination and forgets the last region.
            dialerDestView.setVisibility(View.INVISIBLE);
            dialerLastIso = null;
        }
    }

    private void notifyKeypadCursor()
    {
        // The cursor shows only when it sits before the end: with five characters and the cursor
        // at 5 it is hidden, at 2 it is visible so the user sees where edits land.
        boolean visible = (dialerEditNumber.getText().length() != dialerEditNumber.getSelectionStart());
        dialerEditNumber.setCursorVisible(visible);
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialer first, then an open page menu, and only then sends the task to
        // the background; the activity is not finished.
        if(dialerAnimation != null && dialerAnimation.isShow()) {
            onClickHideDialer();
        } else {
            Fragment fragment =  viewPagerAdapter.getItem(lastFragmentIndex);
            if(fragment != null && fragment instanceof MenuProcessable && ((MenuProcessable) fragment).isProceed())
                ((MenuProcessable) fragment).clearMenu();
            else
                moveTaskToBack(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the title of the current page, since the tab listener sets it only on
        // selection.
        MainActivity.this.setTitle(viewPagerAdapter.getPageTitle(viewPager.getCurrentItem()));
        // Acts only if the delayed flag from call has already been set when the activity resumes.
        if(callLaunch ) {
            if(settingsFragment != null) {
                settingsFragment.onClickCreditLeft();
            }
            callLaunch = false;
        }
    }




    /* --------------------- */
    /* ----------------      get / set      */
    /* --------------------- */

    @Override
    public MainActivity getMainActivity() {
        return this;
    }

    @Override
    public User getCurrentUser() {
        return user;
    }

    @Override
    public void setUser(User u) {
        user = u;
        // A new user is stored in shared preferences at once.
        saveUser();
    }

    @Override
    public void saveUser() {
        Util.saveUser(Util.getSharedPreferences(getApplicationContext()), user);
    }

    @Override
    public void logout() {
        // The stored user is removed and the login screen opened; finishing this activity keeps
        // back from returning to it.
        Util.removeUser(Util.getSharedPreferences(this));
        startActivity(LoginActivity.newInstance(this));
        getMainActivity().finish();
    }



    @Override
    public void call(String num) {
        // A null log skips both the delayed flag and the list update.
        CallLog log = Util.launchCall(this, user, num);
        if(log != null) {
            // The flag is raised two seconds after the call starts; only an onResume that runs
            // after that delay sees it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    callLaunch = true;
                }
            }, 2000);
            // The list is updated only when the call log page and its adapter exist; the new log
            // is initialised, put first, and the list refreshed and redrawn.
            if( callLogFragment != null && callLogFragment.adapter != null) {
                log.init(getBaseContext());
                callLogFragment.adapter.getItems().add(0, log);
                callLogFragment.updateList();
                callLogFragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
