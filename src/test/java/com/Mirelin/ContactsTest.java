/*
 * Exercises the contacts tab, its search and the single-contact screen under Robolectric. The
 * @Before method seeds six contacts into the shadow contacts provider before every test. Each test
 * then opens the main screen on tab 1 through open(), which also makes the ListView build its rows
 * so child views can be read. names() reads the contact names from the list, and search() drives
 * the action-bar search field. Call checks rely on the fake server held by the base class.
 */
package com.Mirelin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.Mirelin.activity.ContactActivity;
import com.Mirelin.activity.MainActivity;
import com.Mirelin.model.PhoneContact;
import com.Mirelin.tool.LetterTileDrawable;
import com.Mirelin.tool.Util;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

public class ContactsTest extends AppTest {

    /**
     * Both fields are set only by open(), so they stay null in a test until it has been called.
     */
    private MainActivity main;
    private ListView list;

    @Before
    public void contacts() {
        // Zoé has one number, bob two, Nobody none. The expected list later holds only Alice, bob
        // and Zoé, so contacts without a number and the two service contacts are left out of the
        // tab.
        Context app = RuntimeEnvironment.getApplication();
        Util.saveContact(app, "Zoé", "+33612345679");
        Util.saveContact(app, "bob", "+212522123456", "01 42 68 53 00");
        Util.saveContact(app, "Mirelin", "01 70 00 00 01");
        Util.saveContact(app, "Mirelin Eco", "+33100000001");
        Util.saveContact(app, "Alice", "+44 20 7946 0958");
        Util.saveContact(app, "Nobody");
    }

    /**
     * Tab index 1 is the contacts tab; the list is looked up inside the fragment's own view.
     */
    private void open() throws InterruptedException {
        main = openTab(user(VALID), 1);
        list = main.contactsFragment.getView().findViewById(R.id.contacts_frag_list);
        // populateItems creates the row views, so getChildAt and the texts of a row are available
        // without a real layout pass.
        shadowOf(list).populateItems();
    }

    private List<String> names() {
        // Maps every adapter item through getName, in list order, so sorting and filtering can be
        // compared as plain lists.
        return names(list, PhoneContact::getName);
    }

    private void search(String query) {
        EditText edit = main.getSupportActionBar().getCustomView().findViewById(R.id.menu_search_edit);
        edit.setText(query);
        // The IME search action runs the field's editor-action listener, which is what applies the
        // query in these tests; setText alone is not relied on.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Job 9: contacts with numbers, sorted under letters, pictures, without the service's own; search. */
    @Test
    public void contactList() throws Exception {
        // Builds an 8 by 8 PNG and stores it as photo data for raw contact 5, the fifth contact
        // saved in contacts(), which is Alice's row in the assertions below.
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        red.getGraphics().fillRect(0, 0, 8, 8);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        ContentValues photo = new ContentValues();
        photo.put(ContactsContract.Data.RAW_CONTACT_ID, 5);
        photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);

        open();
        // Ordering ignores case: lowercase bob sorts between Alice and Zoé.
        assertEquals(List.of("Alice", "bob", "Zoé"), names());
        // A row's texts start with its section letter, then the name.
        assertEquals(List.of("A", "Alice"), texts(list.getChildAt(0)));
        // Glide decodes the 8-pixel photo on its own threads; its placeholder is 48 pixels wide.
        ImageView alice = list.getChildAt(0).findViewById(R.id.phonecontact_adt_image_picture);
        // Polls for up to ten seconds, calling settle() each round, until the image holds a bitmap
        // 8 pixels wide; the 48-pixel placeholder fails the width check and keeps the loop going.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !(alice.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) alice.getDrawable()).getBitmap().getWidth() == 8); ) {
            settle();
        }
        assertEquals(8, ((BitmapDrawable) alice.getDrawable()).getBitmap().getWidth());
        // bob has no photo, so his row falls back to a letter tile.
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.phonecontact_adt_image_picture)).getDrawable() instanceof LetterTileDrawable);
        assertEquals(List.of("B", "bob"), texts(list.getChildAt(1)));
        PhoneContact bob = (PhoneContact) list.getAdapter().getItem(1);
        // Both of bob's numbers are kept on the one contact instead of giving two rows.
        assertEquals(2, bob.getNumbers().length);

        shadowOf(main).clickMenuItem(R.id.menu_search);
        // "ALI" finds Alice, so the name match ignores case.
        search("ALI");
        assertEquals(List.of("Alice"), names());
        // bob's number is stored as "01 42 68 53 00", yet the international form finds him, so
        // numbers are normalised before comparing. The shorter "+3314268" finds nothing, so a
        // partial number does not match.
        search("+33142685300");
        assertEquals(List.of("bob"), names());
        search("+3314268");
        assertEquals(List.of(), names());
        // A second click on the search item closes search and brings back all three contacts.
        shadowOf(main).clickMenuItem(R.id.menu_search);
        assertEquals(3, names().size());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The tapped contact travels to the next screen as a parcelable extra.
        Intent contact = shadowOf(main).getNextStartedActivity();
        assertEquals("Alice", ((PhoneContact) contact.getParcelableExtra(Util.Parcelable.PHONE_CONTACT)).getName());
    }

    /** Job 9: the "international only" setting keeps the numbers outside the user's region. */
    @Test
    public void internationalOnly() throws Exception {
        // The preference is written before open() so the fragment reads it when it loads.
        Util.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(Util.SharedPref.CONTACT_INTERNATIONAL, true).apply();
        open();
        // Zoé's only number is in the user's region, so she drops out; Alice keeps her +44 number
        // and stays.
        assertEquals(List.of("Alice", "bob"), names());
        // bob stays, but only with his +212 number; his +33 number is removed.
        assertArrayEquals(new String[]{"+212522123456"}, ((PhoneContact) list.getAdapter().getItem(1)).getNumbers());
    }

    /** Job 10: name, letter tile, each number with its flag; a tap calls it. */
    @Test
    public void contactScreen() throws Exception {
        // The contact is built directly, with two numbers, so the screen is tested without the
        // contacts provider.
        PhoneContact bob = new PhoneContact(2, "lookup-2", "bob", new String[]{"+212522123456", "+33142685300"}, 0);
        // newInstance needs a context, so a bare Activity is set up only to build the intent.
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class,
                ContactActivity.newInstance(Robolectric.setupActivity(android.app.Activity.class), user(VALID), bob)).setup().get();
        settle();

        assertEquals("bob", screen.getTitle().toString());
        assertTrue(((ImageView) screen.findViewById(R.id.contact_act_image_picture)).getDrawable() instanceof LetterTileDrawable);
        ListView numbers = screen.findViewById(R.id.contact_act_list_number);
        shadowOf(numbers).populateItems();
        // Row 1 is bob's second number, shown in spaced international form with a country flag.
        View row = numbers.getChildAt(1);
        assertEquals(List.of("+33 1 42 68 53 00"), texts(row));
        assertEquals(View.VISIBLE, row.findViewById(R.id.contact_number_adt_image_flag).getVisibility());
        assertTrue(((ImageView) row.findViewById(R.id.contact_number_adt_image_flag)).getDrawable() != null);

        // In eco mode the tap dials the eco access number, while the fake server records the real
        // destination for the user's account at call index 2.
        numbers.performItemClick(row, 1, 1);
        settle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("tel:+33100000001", call.getData().toString());
        assertEquals("+33142685300", server.account(VALID).calls.get(2).to);
    }
}
