/*
 * Static helpers for phone numbers, logging, stored settings, address-book contacts, dates and
 * small view tasks. Numbers are parsed and formatted with libphonenumber, and `launchCall` chains
 * these steps: it cleans and parses the number, checks it, rewrites it with `formatDom`, hands it
 * to `CallProcess` and records it through `CallLogDao`. The user and gateways are stored as Gson
 * JSON in one private SharedPreferences file, and must be read back with the same
 * `gsonWithAdapter` setup so DateTime and Residence fields use the same adapters. Contact helpers
 * read, create and update rows through ContactsContract and load contact photos through Glide.
 * Dates are compared day by day against a "now" in the Europe/Paris zone and printed in the device
 * zone.
 */
package com.Mirelin.tool;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.Mirelin.R;
import com.Mirelin.dao.CallLogDao;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.GateWays;
import com.Mirelin.model.PhoneContact;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Every member is static, and the nested classes only group constants, so the class is used
 * without an instance.
 */
@SuppressWarnings("WeakerAccess")
public class Util {
    /**
     * String keys that all share the prefix "parce."; no method here reads them.
     */
    public class Parcelable {
        public static final String NUMBER = "parce.number";
        public static final String REQUEST_CODE = "parce.request_code";
        public static final String USER = "parce.user";
        public static final String PRICE_COUNTRY = "parce.price_country";
        public static final String PRICE_COUNTRY_CONNECTION_COST = "parce.price_country.conneciton_cost";
        public static final String PRICE_COUNTRY_MOBILE = "parce.price_country.mobile";
        public static final String PRICE_COUNTRY_FIX = "parce.price_country.fix";
        public static final String RESIDENCE = "parce.residence";
        public static final String PHONE_CONTACT = "parce.contact";
    }

    /**
     * Name of the one preferences file that `getSharedPreferences` opens and that every save and
     * get helper below expects.
     */
    public static final String SHARED_PREFERENCE_NAME = "mirelin_pref";

    /**
     * Prints and parses whole seconds with a numeric offset without a colon, such as +0100, so
     * milliseconds are lost when a value goes through `dateTimeToString` and back.
     */
    public static final DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");

    /**
     * Integer request codes, each with a distinct value so that results for different requests can
     * be told apart.
     */
    public class RequestAct {
        public static final int PERMISSIONS = 999;
        public static final int PRICE_COUNTRY = 1000;
        public static final int EDIT_USER = 1001;
        public static final int VALIDATE_ACCOUNT = 1010;
        public static final int BUY_CREDIT = 1011;
    }

    public class ContactName {
        public static final String MIRELIN = "Mirelin";
        public static final String MIRELIN_ECO = "Mirelin Eco";
    }

    /**
     * Keys inside the preferences file: USER and GATEWAYS are written and read below, and
     * CONTACT_INTERNATIONAL is not used in this class.
     */
    public class SharedPref {
        public static final String USER = "user";
        public static final String GATEWAYS = "gateways";
        public static final String CONTACT_INTERNATIONAL = "contact_international";
    }

    private final static String DEFAULT_TAG = "Mirelin";

    /**
     * Integer division splits the total. For example 125 gives 2 minutes and 5 seconds, so
     * "02:05". Minutes are not capped at 59, so 3725 gives "62:05".
     */
    public static String secToMinuteAndSec(int second) {
        int minutes = second / 60;
        int seconds = second - minutes * 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Only a number that parses and is valid for its region gets reformatted; on a parse error or
     * an invalid number, the input string comes back unchanged. `country` is the ISO region used
     * for numbers written without a leading +.
     */
    public static String formatNumber(String number, String country, PhoneNumberUtil.PhoneNumberFormat format) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(number, country);
            if (phoneUtil.isValidNumber(phoneNumberProto)) {
                number = phoneUtil.format(phoneNumberProto, format);
            }
        } catch (NumberParseException ignore) {
        }
        return number;
    }

    /**
     * Unlike the string overload, this one does no parsing or validity check and formats the given
     * object as it is.
     */
    public static String formatNumber(Phonenumber.PhoneNumber phoneNumber, PhoneNumberUtil.PhoneNumberFormat format) {
        return PhoneNumberUtil.getInstance().format(phoneNumber, format);
    }

    /**
     * Returns null when parsing fails, so callers must check for null before formatting or testing
     * the result.
     */
    public static Phonenumber.PhoneNumber parseNumber(String number, String country) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberProto = null;
        try {
            phoneNumberProto = phoneUtil.parse(number, country);
        } catch (NumberParseException ignore) {
        }
        return phoneNumberProto;
    }

    /**
     * An empty region means only numbers written with a leading + can be parsed; anything else
     * throws and comes back unchanged. A number whose country code equals `countryCode` gets the
     * national form, any other gets the international form. No validity check is made here, unlike
     * `formatNumber`.
     */
    public static String formatLocal(String number, int countryCode) {
        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber phoneNumberProto = phoneUtil.parse(number, "");
            number = phoneUtil.format(phoneNumberProto, phoneNumberProto.getCountryCode() == countryCode ? PhoneNumberUtil.PhoneNumberFormat.NATIONAL : PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException ignore) {
        }
        return number;
    }

    /**
     * Keeps only digits and dots, so "+1 (555) 010-9999" becomes "15550109999"; the leading + is
     * dropped as well.
     */
    public static String cleanNumber(String number) {
        return number.replaceAll("[^\\d.]", "");
    }

    /**
     * Each rule rewrites "+33" plus three given digits into another country code followed by those
     * same three digits, on the first match only. Once a rule fires, the string no longer contains
     * "+33" in that place, so no later rule can fire on it. The input is expected in E.164 form,
     * as `launchCall` passes it.
     */
    public static String formatDom(String phoneNumberString) {
        phoneNumberString = phoneNumberString.replaceFirst("\\+33269", "\\+262269");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33639", "\\+262639");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33590", "\\+590590");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33690", "\\+590690");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33594", "\\+594594");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33694", "\\+594694");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33262", "\\+262262");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33692", "\\+262692");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33693", "\\+262693");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33596", "\\+596596");
        phoneNumberString = phoneNumberString.replaceFirst("\\+33696", "\\+596696");

        return phoneNumberString;
    }

    /**
     * Goes to the `(String, Object)` overload with a null tag, so the line has no bracketed
     * prefix.
     */
    public static void log(Object o) {
        log(null, o);
    }

    public static void log(String originTag, String message) {
        // Logs at info level under DEFAULT_TAG. For example, tag "Net" and message "ok" give
        // "[Net] ok", and a null message is printed as "null".
        Log.i(DEFAULT_TAG, (originTag != null ? "[" + originTag + "] " : "") + (message == null ? "null" : message));
    }

    public static void log(String originTag, Object o) {
        log(originTag, o == null ? "null" : o.toString());
    }

    /**
     * Writes the stack trace to the error log and also reports the throwable to Crashlytics as a
     * non-fatal exception.
     */
    public static void log(Throwable t) {
        Log.e(DEFAULT_TAG, t.getMessage(), t);
        Crashlytics.logException(t);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first character, '1' for UserEco and '0' otherwise, records the runtime class, because
     * plain JSON does not carry it; `getUser` reads it back to choose the class. A null user is
     * ignored. `apply` updates memory at once and writes to disk in the background, and failures
     * are only logged.
     */
    public static void saveUser(final SharedPreferences preferencesReader, User user) {
        if (user != null) {
            try {
                final SharedPreferences.Editor editor = preferencesReader.edit();
                String userSerial = (user instanceof UserEco ? '1' : '0') + gsonWithAdapter().toJson(user);
                editor.putString(SharedPref.USER, userSerial);
                editor.apply();
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Reads the type marker from the first character and parses the rest as JSON. It returns null
     * when the key is missing or when parsing fails; an empty stored string makes `charAt(0)`
     * throw, which is also caught and gives null. Failures here are only printed, not reported to
     * Crashlytics.
     */
    public static User getUser(SharedPreferences preferencesReader) {
        User user = null;
        try {
            if (preferencesReader.contains(SharedPref.USER)) {
                String userSerial = preferencesReader.getString(SharedPref.USER, null);
                if (userSerial != null) {
                    user = gsonWithAdapter().fromJson(userSerial.substring(1), userSerial.charAt(0) == '1' ? UserEco.class : User.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Removes the stored user, so a later `getUser` returns null.
     */
    public static void removeUser(final SharedPreferences preferencesReader) {
        final SharedPreferences.Editor editor = preferencesReader.edit();
        editor.remove(SharedPref.USER);
        editor.apply();
    }

    /**
     * Uses `commit`, which blocks until the write finishes, unlike `saveUser`. No type marker is
     * added, because `getGateWays` always reads back a GateWays.
     */
    public static void saveGateWays(final SharedPreferences preferencesReader, GateWays gateWays) {
        if (gateWays != null) {
            try {
                final SharedPreferences.Editor editor = preferencesReader.edit();
                String gateWaysSerial = gsonWithAdapter().toJson(gateWays);
                editor.putString(SharedPref.GATEWAYS, gateWaysSerial);
                editor.commit();
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Same read path as `getUser` but without the type marker; it returns null when the key is
     * missing or the JSON does not parse.
     */
    public static GateWays getGateWays(SharedPreferences preferencesReader) {
        GateWays gateWays = null;
        try {
            if (preferencesReader.contains(SharedPref.GATEWAYS)) {
                String gateWaysSerial = preferencesReader.getString(SharedPref.GATEWAYS, null);
                if (gateWaysSerial != null) {
                    gateWays = gsonWithAdapter().fromJson(gateWaysSerial, GateWays.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gateWays;
    }

    /**
     * An id of 0 marks a contact not in the address book, such as the one `getContactByNumber`
     * builds for an unknown number, so no query is made. The caller must close the returned
     * stream, and it may be null when nothing could be opened.
     */
    public static InputStream getInputStreamContact(final Context context, final PhoneContact contact, boolean largeImage) {
        InputStream inputStream = null;
        try {
            if (contact.getId() != 0) {
                final Uri uriContact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());
                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uriContact, largeImage);
            }
        } catch (Exception e) {
            Util.log(e);
        }
        return inputStream;
    }


    /**
     * There are two paths. A contact with both an id and a photo id has its picture streamed from
     * the address book through a custom Glide loader. Any other contact shows only a letter tile,
     * placed as the placeholder.
     */
    public static void glideLoadContactUserPicture(final Context context, final PhoneContact contact, final ImageView imageView, final boolean largeImage, final boolean circular) {
        if (contact.getId() != 0 && contact.getIconId() != 0) {

            // The fetcher reads the captured `contact` and `largeImage` rather than the `model`
            // argument, which is the same object passed to `load` below.
            final BitmapRequestBuilder<PhoneContact, Bitmap> builder = Glide.with(context).using(new StreamModelLoader<PhoneContact>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(final PhoneContact model, int width, int height) {
                    return new DataFetcher<InputStream>() {
                        // Held so that `cleanup`, which Glide calls after decoding, can close the
                        // stream opened in `loadData`.
                        InputStream stream;

                        @Override
                        public void cleanup() {
                            try {
                                if (stream != null)
                                    stream.close();
                            } catch (IOException e) {
                                Util.log(e);
                            }
                        }

                        @Override
                        public String getId() {
                            // Glide uses this as the cache key: the contact, its photo and the
                            // size asked for.
                            return contact.getId() + "-" + contact.getIconId() + (largeImage ? "-large" : "");
                        }

                        // Left empty, since loading is a single blocking open of the photo stream.
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public InputStream loadData(Priority priority) throws Exception {
                            return stream = Util.getInputStreamContact(context, contact, largeImage);
                        }
                    };
                }
            }).load(contact).asBitmap().placeholder(R.drawable.ic_default_profil);


            // For circular images, a custom target rounds the decoded bitmap with a 10000 px
            // radius, far above the half-side of a normal photo, so the corners are rounded away.
            if (circular) {
                builder.into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        imageView.setImageBitmap(Util.getRoundedCornerBitmap(resource, 10000));
                    }
                });
            } else {
                builder.into(imageView);
            }
        } else {
            // Loading an empty string makes Glide show only the placeholder tile. The name is
            // passed as null when the id is 0, because such a contact's name is just the formatted
            // number.
            Glide.with(context).load("").placeholder(new LetterTileDrawable(context.getResources()).setLetterAndColorFromContactDetails(contact.getId() == 0 ? null : contact.getName(), contact.getIdentifier()).setIsCircular(circular)).into(imageView);
        }
    }

    /**
     * Draws an opaque rounded rectangle as a mask, then draws the source with SRC_IN so only the
     * pixels inside the mask stay. Only the mask's alpha matters, so `color` has no visible
     * effect. The result is a new ARGB_8888 bitmap of the same size, and the input is left
     * untouched.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so the pixels outside the rounded shape stay
        // empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }


    /**
     * Looks the number up after `cleanNumber`, so the lookup key holds only digits and dots. A
     * match gives the contact's id, lookup key, display name and photo id, with 0 when there is no
     * photo. With no match, the result has id 0, the cleaned number as its second field, and a
     * name made by adding a "+" and formatting internationally. For example, "33 1 23" becomes
     * "+33123" as the name when it is not a valid number. The cursor is closed in `finally` on
     * both return paths.
     */
    public static PhoneContact getContactByNumber(Context context, String tel) {
        Cursor contactLookup = null;
        tel = Util.cleanNumber(tel);
        try {
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(tel));
            contactLookup = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_ID}, null, null, null);
            if (contactLookup != null && contactLookup.moveToFirst()) {
                String iconId = contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_ID));
                return new PhoneContact(contactLookup.getLong(contactLookup.getColumnIndex(ContactsContract.PhoneLookup._ID)), contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY)), contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)), new String[]{tel}, iconId == null ? 0 : Integer.valueOf(iconId));
            } else {
                return new PhoneContact(0, tel, Util.formatNumber("+" + tel, "", PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL), new String[]{}, 0);
            }
        } finally {
            if (contactLookup != null) contactLookup.close();
        }
    }


    /**
     * `diffDays` counts calendar days from `date` up to now. A value of 0 gives the today label,
     * or just the hour when `fullDate` is false; 1 gives yesterday; 2 to 6 give the weekday name;
     * anything else uses the date pattern from resources. A future date gives a negative count and
     * so takes the weekday branch.
     */
    public static String getDateFormated(DateTime date, Resources res, boolean fullDate) {
        int diffDays = Util.diffDay(date);

        if (diffDays == 0) {
            return fullDate ? res.getString(R.string.time_today) : Util.getHourFormated(date, res);
        } else if (diffDays == 1) {
            return res.getString(R.string.time_yesterday);
        } else if (diffDays < 7) {
            return Util.formatDateFromLocal("EEEE", date);
        } else {
            return Util.formatDateFromLocal(res.getString(R.string.time_date_format), date);
        }
    }

    /**
     * Joins the day label from `getDateFormated` with `fullDate` set, so today prints the today
     * label and not the hour, then the time_at string and the hour.
     */
    public static String getDateDayWithHour(DateTime date, Resources res) {
        return getDateFormated(date, res, true) + " " + res.getString(R.string.time_at) + " " + Util.getHourFormated(date, res);
    }

    public static int diffDay(final DateTime dateTime) {
        return Util.diffDay(dateTime, Util.getNow());
    }

    /**
     * Both values are cut to the start of their day before counting. For example, 23:50 one day
     * and 00:10 the next day give 1, although they are only 20 minutes apart. The count is
     * positive when `dateTime2` is later, and an IllegalArgumentException is logged and gives 0.
     */
    public static int diffDay(final DateTime dateTime1, final DateTime dateTime2) {
        int diff = 0;
        try {
            diff = Days.daysBetween(dateTime1.withTimeAtStartOfDay(), dateTime2.withTimeAtStartOfDay()).getDays();
        } catch (IllegalArgumentException e) {
            Util.log(e);
        }
        return diff;
    }

    public static String getHourFormated(DateTime date, Resources res) {
        return Util.formatDateFromLocal(res.getString(R.string.time_hour_format), date);
    }

    /**
     * The pattern is compiled on each call, and the value is shown in the device's default zone,
     * so names such as "EEEE" come out in the default locale.
     */
    public static String formatDateFromLocal(String formatStr, DateTime dateTime) {
        DateTimeFormatter formatter = DateTimeFormat.forPattern(formatStr);
        return dateTime.withZone(DateTimeZone.getDefault()).toString(formatter);
    }

    /**
     * The current instant, placed in the Europe/Paris zone; the zone only changes where `diffDay`
     * draws the start of the day.
     */
    public static DateTime getNow() {
        return new DateTime().withZone(DateTimeZone.forID("Europe/Paris"));
    }

    public static void showToast(Context context, int msg) {
        Util.showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * A null or empty value returns false before the pattern is tried.
     */
    public static boolean isEmailValid(CharSequence email) {
        return Util.notEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean notEmpty(CharSequence input) {
        return !TextUtils.isEmpty(input);
    }

    public static int convertDpToPx(Context context, int dp) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Uses the density bucket, as layouts do. With density 2, 10 dp gives 20 px.
        return Math.round(dp * dm.density);
    }

    /**
     * The check ignores case and stops at the first match; an empty haystack gives false.
     */
    public static boolean stringInArray(final String needle, final String... haystack) {
        boolean found = false;
        for (String h : haystack) {
            if (h.equalsIgnoreCase(needle)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static final String dateTimeToString(DateTime date) {
        return dateTimeFormatter.print(date);
    }

    /**
     * Throws IllegalArgumentException when the text does not match the pattern in
     * `dateTimeFormatter`.
     */
    public static final DateTime stringToDateTime(String date) {
        return dateTimeFormatter.parseDateTime(date);
    }

    /**
     * Builds a new Gson on each call, with adapters registered for DateTime and Residence. Writing
     * and reading must both use it so those fields round-trip in the same shape.
     */
    public static final Gson gsonWithAdapter() {
        GsonBuilder gsonBuilder = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).registerTypeAdapter(Residence.class, new ResidenceAdapter());
        return gsonBuilder.create();
    }

    /**
     * Only A to Z after upper-casing count as letters; digits, symbols and accented letters such
     * as "É" give '#'. An empty name throws StringIndexOutOfBoundsException.
     */
    public static char getHeader(String name) {
        char header = name.toUpperCase().charAt(0);
        if (!(header >= 'A' && header <= 'Z')) {
            header = '#';
        }
        return header;
    }

    /**
     * Only the first character changes, so "hELLO" becomes "HELLO". An empty string throws.
     */
    public static String capitalize(final String line) {
        return Character.toUpperCase(line.charAt(0)) + line.substring(1);
    }

    public static void applyFlagOnImageView(Context context, PriceCountry price, ImageView imageView) {
        Util.applyFlagOnImageView(context, price.getIso2(), imageView);
    }

    /**
     * A null code hides the view. Otherwise the drawable is looked up by the name "flag_" plus the
     * lower-case code, so "FR" looks up flag_fr. `getIdentifier` returns 0 when no such drawable
     * exists.
     */
    public static void applyFlagOnImageView(Context context, String iso2, ImageView imageView) {
        if (iso2 == null) {
            imageView.setVisibility(View.GONE);
            return;
        }

        imageView.setVisibility(View.VISIBLE);
        Resources resources = context.getResources();
        final int idFlag = resources.getIdentifier("flag_" + iso2.toLowerCase(), "drawable", context.getPackageName());
        imageView.setImageResource(idFlag);
    }

    /**
     * Runs only when the view is not already visible. The view is measured at its parent's exact
     * width with an unbounded height to find its natural height, so the parent must already be
     * laid out. The view then starts at height 1 and grows in step with the animation's time. On
     * the last frame the height becomes WRAP_CONTENT, so later content changes still resize the
     * view.
     */
    public static void expand(final View v) {
        if (v.getVisibility() != View.VISIBLE) {
            v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int targetHeight = v.getMeasuredHeight();

            v.getLayoutParams().height = 1;
            v.setVisibility(View.VISIBLE);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    v.getLayoutParams().height = interpolatedTime == 1
                            ? ViewGroup.LayoutParams.WRAP_CONTENT
                            : (int) (targetHeight * interpolatedTime);
                    v.requestLayout();
                }

                @Override
                public boolean willChangeBounds() {
                    return true;
                }
            };
            // One millisecond per dp of height: 300 px at density 2 lasts 150 ms.
            a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
            v.startAnimation(a);
        }
    }

    /**
     * Shrinks the view from its current measured height toward 0 and sets it to GONE on the last
     * frame, without resetting the height; a later `expand` sets the height itself. The duration
     * follows the same one millisecond per dp rule as `expand`.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(android.view.View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    /**
     * A Locale with an empty language and `iso` as its country.
     */
    public static Locale getLocaleByIso(String iso) {
        return new Locale("", iso);
    }

    /**
     * Finds a contact whose display name matches `name` with LIKE, so % and _ in the name act as
     * wildcards. If one exists, its work-type phone rows are deleted and each number is inserted
     * as a work phone on the first matching row's raw contact. Otherwise, a raw contact with no
     * account is created, along with a given-name row and one work phone row per number. All
     * operations run in one `applyBatch`, and errors are only logged.
     */
    public static void saveContact(Context context, String name, String... numbers) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.Data.DISPLAY_NAME + " like ?", new String[]{name}, null);
            if (cur != null && cur.moveToFirst()) {
                Util.log("Util saveContact", name + " Already exist -> Update");
                String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                final String rawContactId = cur.getString(cur.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                // The MIME type is a constant joined into the clause text, while the contact id
                // and the phone type are bound as parameters.
                final String deleteWhereClause = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.CommonDataKinds.Phone.TYPE + "=?";
                final String[] deleteParams = new String[]{contactId, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK)};
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI).withSelection(deleteWhereClause, deleteParams).build());

                for (String number : numbers) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK).build());
                }
            } else {
                Util.log("Util saveContact", name + " Not exist -> Create");
                // `ops` is empty here, so this is 0, the index of the raw-contact insert. The back
                // references below resolve to the id that this insert produces inside the same
                // batch.
                int rawContactID = ops.size();
                ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null).withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name).build());

                for (String number : numbers) {
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                            .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                            .build());
                }
            }
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Util.log(e);
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Returns null, doing nothing, when a call is already running or the text is null or shorter
     * than 4 characters. A leading + is kept before cleaning, and numbers without one are read
     * against the user's origin region. Invalid numbers, and types other than fixed line or
     * mobile, show a long toast. `makeCall` gets the parsed number, while the call log stores the
     * E.164 string after `formatDom`. The returned log comes from the DAO only when `makeCall`
     * succeeds.
     */
    public static CallLog launchCall(final Activity activity, final User user, String call) {
        CallLog callLog = null;

        if (!CallProcess.getInstance().isRun() && call != null && call.length() >= 4) {
            Util.log("LaunchCall", "Try call: " + call);

            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            final String format;
            final Phonenumber.PhoneNumber phoneNumber;

            try {
                final String sign = call.charAt(0) == '+' ? "+" : "";

                phoneNumber = phoneUtil.parse(sign + Util.cleanNumber(call), user.getOrigin().getIso());

                if (!phoneUtil.isValidNumber(phoneNumber)) {
                    // Sends an invalid but parseable number into the same catch block as a parse
                    // error, so both show one toast and return null.
                    throw new Exception();
                }

                format = Util.formatDom(phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164));

            } catch (Exception e) {
                Toast.makeText(activity, R.string.exception_cant_call_wrong_number, Toast.LENGTH_LONG).show();
                return null;
            }

            final PhoneNumberUtil.PhoneNumberType numberType = PhoneNumberUtil.getInstance().getNumberType(phoneNumber);

            if (numberType != PhoneNumberUtil.PhoneNumberType.FIXED_LINE && numberType != PhoneNumberUtil.PhoneNumberType.MOBILE && numberType != PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE) {
                Toast.makeText(activity, R.string.exception_cant_call_bad_number, Toast.LENGTH_LONG).show();
            } else {
                Util.log("LaunchCall", "Try call formated: " + format);

                final CallProcess callProcess = CallProcess.getInstance();

                if (callProcess.makeCall(phoneNumber, user, activity)) {

                    final CallLogDao callLogDao = new CallLogDao(activity);
                    // The entry is passed with -1 as its id, the current time and the user's id;
                    // whatever `add` returns is the method's result.
                    callLog = callLogDao.add(new CallLog(-1, format, new DateTime()), user.getId());
                }
            }
        }
        return callLog;
    }

    /**
     * Two decimals in the default locale, so 3.456 prints as "3.46", or as "3,46" where a comma is
     * the decimal separator.
     */
    public static String formatPrice(final double price) {
        return String.format("%.2f", price);
    }

    public static void closeKeyboard(final Activity activity) {
        // When nothing has focus, the view is null and `closeKeyboard` does nothing.
        closeKeyboard(activity, activity.getCurrentFocus());
    }

    public static void closeKeyboard(final Context context, final View view) {
        if (view != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
