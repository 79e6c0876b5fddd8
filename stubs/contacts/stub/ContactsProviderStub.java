/*
 * Stand-in for the device's contacts store (ContactsContract), which Robolectric does not have.
 * Registered for ContactsContract.AUTHORITY with Robolectric.setupContentProvider by whatever runs
 * the app. It keeps contacts in memory, one raw contact each, and answers the app's own queries:
 * contacts sorted by name, the phone rows of a contact, a lookup by number, data rows by
 * "display_name like ?", a contact's photo (contacts/<id>/photo, kept from an inserted Photo data
 * row, whose contact then has a non-zero photo_id), and the inserts and deletes of
 * Util.saveContact's batch.
 */
package stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ContactsProviderStub extends ContentProvider {

    private static class Contact {
        long id;
        String name;
        byte[] photo;
        final List<String[]> phones = new ArrayList<>(); // {number, type}
    }

    private final List<Contact> contacts = new ArrayList<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        MatrixCursor cursor;
        if (path.size() == 3 && path.get(2).equals(ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)) {
            cursor = new MatrixCursor(new String[]{Photo.PHOTO});
            Contact contact = find(Long.parseLong(path.get(1)));
            if (contact != null && contact.photo != null) {
                cursor.addRow(new Object[]{contact.photo});
            }
        } else if (path.get(0).equals("contacts") || path.get(0).equals("phone_lookup")) {
            cursor = new MatrixCursor(new String[]{"_id", "lookup", "display_name", "photo_id"});
            List<Contact> sorted = new ArrayList<>(contacts);
            sorted.sort(Comparator.comparing((Contact c) -> c.name == null ? "" : c.name.toLowerCase()));
            String number = path.get(0).equals("phone_lookup") ? path.get(1) : null;
            for (Contact contact : sorted) {
                if (number == null || hasNumber(contact, number)) {
                    // photo_id here is the contact's own id, whereas the real provider gives the
                    // id of the photo's data row.
                    cursor.addRow(new Object[]{contact.id, "lookup-" + contact.id, contact.name, contact.photo == null ? null : contact.id});
                }
            }
        } else if (uri.equals(Phone.CONTENT_URI)) {
            // The app asks for the phone rows of one contact: "contact_id = ?".
            cursor = new MatrixCursor(new String[]{Phone.NUMBER, Phone.NORMALIZED_NUMBER, Phone.TYPE});
            Contact contact = find(Long.parseLong(selectionArgs[0]));
            if (contact != null) {
                for (String[] phone : contact.phones) {
                    cursor.addRow(new Object[]{phone[0], normalize(phone[0]), phone[1]});
                }
            }
        } else {
            // Data rows by "display_name like ?": LIKE without wildcards matches ignoring case.
            cursor = new MatrixCursor(new String[]{"_id", ContactsContract.Data.CONTACT_ID, ContactsContract.Data.RAW_CONTACT_ID, "display_name"});
            for (Contact contact : contacts) {
                // Wildcards such as % are not honoured: the argument must equal the name apart
                // from case, while SQL LIKE in the real provider would expand them.
                if (contact.name != null && contact.name.equalsIgnoreCase(selectionArgs[0])) {
                    cursor.addRow(new Object[]{contact.id, contact.id, contact.id, contact.name});
                }
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ContactsContract.RawContacts.CONTENT_URI)) {
            Contact contact = new Contact();
            contact.id = nextId++;
            contacts.add(contact);
            return ContentUris.withAppendedId(uri, contact.id);
        }
        Contact contact = find(values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        String mimeType = values.getAsString(ContactsContract.Data.MIMETYPE);
        if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
            String display = values.getAsString(StructuredName.DISPLAY_NAME);
            // Only DISPLAY_NAME, or else GIVEN_NAME, is kept, whereas the real provider builds the
            // display name from all the name parts.
            contact.name = display != null ? display : values.getAsString(StructuredName.GIVEN_NAME);
        } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
            contact.phones.add(new String[]{values.getAsString(Phone.NUMBER), values.getAsString(Phone.TYPE)});
        } else if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
            contact.photo = values.getAsByteArray(Photo.PHOTO);
        }
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, contact.id);
    }

    /**
     * Deletes the phone rows of a contact: "contact_id=? AND mimetype='…phone…' AND data2=?".
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Contact contact = find(Long.parseLong(selectionArgs[0]));
        int count = 0;
        if (contact != null) {
            for (Iterator<String[]> it = contact.phones.iterator(); it.hasNext(); ) {
                if (it.next()[1].equals(selectionArgs[1])) {
                    it.remove();
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, unlike the real provider, which updates the matching
        // rows.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private Contact find(long id) {
        for (Contact contact : contacts) {
            if (contact.id == id) {
                return contact;
            }
        }
        return null;
    }

    /**
     * The provider's E.164 form: only for numbers written with their country code.
     */
    private static String normalize(String number) {
        return number.startsWith("+") ? "+" + number.replaceAll("\\D", "") : null;
    }

    /**
     * Loose match, as the provider's: the last nine digits are the same (or the whole number
     * when shorter), so "0612345678" and "+33 6 12 34 56 78" match.
     */
    private static boolean hasNumber(Contact contact, String number) {
        String digits = number.replaceAll("\\D", "");
        for (String[] phone : contact.phones) {
            String other = phone[0].replaceAll("\\D", "");
            int n = Math.min(9, Math.min(digits.length(), other.length()));
            if (n > 0 && digits.substring(digits.length() - n).equals(other.substring(other.length() - n))) {
                return true;
            }
        }
        return false;
    }
}
