/*
 * Checks helpers and request plumbing without an activity: number formatting, how HTTP failures
 * turn into exception types, the credit check in WhoRequestRun, token expiry, gateway choice, the
 * index sections of PricesAdapter, stored users and the two DAOs. run() gives a request its
 * context and an ApiService from api(), calls run() on the current thread, and returns whatever it
 * throws instead of failing. me() and country() build the smallest request and price record these
 * checks need. Several tests use a local HTTP server that always answers 503 to reach error paths
 * the shared server does not produce.
 */
package com.Mirelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.Mirelin.adapter.PricesAdapter;
import com.Mirelin.dao.CallLogDao;
import com.Mirelin.dao.PricesDao;
import com.Mirelin.model.CallLog;
import com.Mirelin.model.GateWays;
import com.Mirelin.model.PriceCountry;
import com.Mirelin.model.Residence;
import com.Mirelin.model.User;
import com.Mirelin.model.UserEco;
import com.Mirelin.network.ApiService;
import com.Mirelin.network.ApiToken;
import com.Mirelin.network.exception.NetworkException;
import com.Mirelin.network.exception.NoCreditException;
import com.Mirelin.network.exception.http.BadRequestException;
import com.Mirelin.network.exception.http.HttpException;
import com.Mirelin.network.exception.http.NotFoundException;
import com.Mirelin.network.exception.http.UnauthorizedException;
import com.Mirelin.network.match.Me__;
import com.Mirelin.network.run.RequestAsyncRun;
import com.Mirelin.network.run.WhoRequestRun;
import com.Mirelin.tool.CallLogComparator;
import com.Mirelin.tool.Util;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RulesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Retrofit is given the app's Gson with its adapters so bodies parse as they do in the app;
     * Retrofit rejects a base URL that does not end in "/".
     */
    private static ApiService api(String url) {
        return new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create(Util.gsonWithAdapter()))
                .build().create(ApiService.class);
    }

    /** Runs the request as an AsyncManager does and returns what it throws, or null. */
    private static Exception run(RequestAsyncRun<?> request, String url) {
        // Both setters run before run(), and run() executes on this thread, so any exception it
        // throws lands in the catch below.
        request.setContext(RuntimeEnvironment.getApplication());
        request.setApiService(api(url));
        try {
            request.run();
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    /**
     * Wraps a lambda that picks the endpoint; onResponse ignores the body, so only the exception
     * thrown matters.
     */
    private static RequestAsyncRun<Me__> me(Function<ApiService, Call<Me__>> call) {
        return new RequestAsyncRun<Me__>() {
            @Override
            public Call<Me__> getCall(ApiService apiService) {
                return call.apply(apiService);
            }

            @Override
            public void onResponse(Me__ body) {
            }
        };
    }

    private static PriceCountry country(String link, String iso, String name) {
        // Values are pasted into the JSON unescaped, so an argument containing a quote would break
        // the parse; every record gets a single fixed rate of 0.02.
        return Util.gsonWithAdapter().fromJson("{\"link\": \"" + link + "\", \"iso2\": \"" + iso + "\", \"name\": \"" + name
                + "\", \"prices\": {\"mirelin\": {\"fixed\": {\"metropole\": 0.02}}}}", PriceCountry.class);
    }

    @Test
    public void numberRules() {
        // formatDom rewrites the two prefixes shown into other country codes and leaves a plain
        // French mobile number unchanged.
        assertEquals("+262692123456", Util.formatDom("+33692123456"));
        assertEquals("+596696123456", Util.formatDom("+33696123456"));
        assertEquals("+33612345678", Util.formatDom("+33612345678"));
        // cleanNumber drops "+", spaces, parentheses and hyphens but keeps digits and the dot.
        assertEquals("330612.34", Util.cleanNumber("+33 (0)6-12.34"));
        assertEquals("+33612345678", Util.formatNumber("06 12 34 56 78", "FR", PhoneNumberUtil.PhoneNumberFormat.E164));
        // With an empty region the number still parses because it carries its own "+" prefix; a
        // number too short to parse comes back as typed.
        assertEquals("0470 12 34 56", Util.formatNumber("+32470123456", "", PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
        assertEquals("12 34", Util.formatNumber("12 34", "FR", PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    @Test
    public void httpCodes() throws Exception {
        // Port 0 takes any free loopback port; every request gets 503 with no body, because -1
        // means no response body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        String down = "http://127.0.0.1:" + failing.getAddress().getPort() + "/";
        try {
            // A 503 surfaces as the base HttpException, and getHttpCode exposes the status code.
            assertTrue(run(me(api -> api.updateMe(null, "", "", "", "", "", "", "")), down) instanceof HttpException);
            assertEquals(503, ((HttpException) run(me(api -> api.getMe("Bearer x")), down)).getHttpCode());
        } finally {
            // Stopping in finally frees the port even when an assertion fails; after this,
            // requests to down cannot connect at all.
            failing.stop(0);
        }
        assertTrue(run(me(api -> api.getMe("Bearer unknown")), server.url()) instanceof UnauthorizedException);
        assertTrue(run(new RequestAsyncRun<ApiToken>() {
            @Override
            public Call<ApiToken> getCall(ApiService apiService) {
                return apiService.auth(VALID, "wrong", "FR");
            }

            @Override
            public void onResponse(ApiToken body) {
            }
        }, server.url()) instanceof BadRequestException);
        // An extra path segment in the base URL makes every endpoint unknown to the server.
        assertTrue(run(me(api -> api.getMe(null)), server.url() + "nowhere/") instanceof NotFoundException);
        // Must run after the stop above: with nothing listening, the failure is a NetworkException
        // instead of an HTTP one.
        assertTrue(run(me(api -> api.getMe(null)), down) instanceof NetworkException);
    }

    @Test
    public void whoCreditCheck() {
        List<UserEco> users = new ArrayList<>();
        // Four numbers are checked in order: VALID passes, ZERO and EXPIRED fail the credit check,
        // and the last number is unknown to the server.
        for (String number : new String[]{VALID, ZERO, EXPIRED, "+33611111111"}) {
            Exception error = run(new WhoRequestRun(new User(number, Residence.METROPOLE)) {
                @Override
                public void onUser(UserEco userEco) {
                    users.add(userEco);
                }
            }, server.url());
            // The number is the assertion message, so a failure names the case; a null error means
            // the request succeeded.
            assertEquals(number, number.equals(VALID) ? null : number.equals("+33611111111") ? NotFoundException.class : NoCreditException.class,
                    error == null ? null : error.getClass());
        }
        // Three users arrive, so onUser runs for ZERO and EXPIRED before the credit check throws,
        // but never for the unknown number.
        assertEquals(3, users.size());
        assertEquals(ZERO, users.get(1).getNumber());
        // The origin comes from the User passed in, not from the server.
        assertEquals(Residence.METROPOLE, users.get(1).getOrigin());
    }

    @Test
    public void tokenValidity() {
        // exp is in seconds since the epoch; sixty seconds either side of now makes the token
        // valid or expired.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Util.gsonWithAdapter().fromJson("{\"token\": \"t\", \"exp\": " + (now + 60) + "}", ApiToken.class).isAlreadyValid());
        assertFalse(Util.gsonWithAdapter().fromJson("{\"token\": \"t\", \"exp\": " + (now - 60) + "}", ApiToken.class).isAlreadyValid());
        // A token without exp still builds its header as "Bearer " plus the token.
        assertEquals("Bearer t", Util.gsonWithAdapter().fromJson("{\"token\": \"t\"}", ApiToken.class).getAuthHeader());
    }

    @Test
    public void gatewayChoice() {
        GateWays gateWays = Util.gsonWithAdapter().fromJson("{\"gateways\": [{\"gateway\": \"01 70 00 00 01\", \"metropole\": 0.02, \"reunion\": 0.05},"
                + " {\"gateway\": \"0170000002\", \"metropole\": 0.05}], \"updateDate\": \""
                + Util.dateTimeToString(Util.getNow().minusDays(2)) + "\"}", GateWays.class);
        // Matching uses the rate for the given residence: for METROPOLE at 0.05 the second gateway
        // wins over the first at 0.02; spaces are removed from the number returned.
        assertEquals("0170000002", gateWays.getNumbeGateWayForCall(Residence.METROPOLE, 0.05));
        assertEquals("0170000001", gateWays.getNumbeGateWayForCall(Residence.REUNION, 0.05));
        // A rate that no gateway lists for the residence, or a residence no gateway prices, yields
        // null.
        assertNull(gateWays.getNumbeGateWayForCall(Residence.METROPOLE, 0.03));
        assertNull(gateWays.getNumbeGateWayForCall(Residence.BELGIQUE, 0.05));
        // An update date two days back counts as outdated; setting it to now clears that.
        assertTrue(gateWays.isOutdated());
        gateWays.setUpdateDateToNow();
        assertFalse(gateWays.isOutdated());
    }

    @Test
    public void sections() {
        PricesAdapter adapter = new PricesAdapter(context, new ArrayList<>());
        adapter.setAll(List.of(country("a", "DZ", "Algérie"), country("b", "DE", "Allemagne"), country("c", "BE", "Belgique"),
                country("d", "AE", "Émirats arabes unis")));
        // Algérie and Allemagne share "A", Belgique is "B" and the accented É goes to "#", giving
        // three sections.
        assertEquals(List.of("A", "B", "#"), List.of(adapter.getSections()));
        // Section 1 ("B") starts at position 2; a section index past the end returns -1; position
        // 3 belongs to section 2.
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(-1, adapter.getPositionForSection(3));
        assertEquals(2, adapter.getSectionForPosition(3));
    }

    @Test
    public void storedUser() {
        SharedPreferences preferences = Util.getSharedPreferences(context);
        UserEco eco = user(VALID);
        // Eco mode is switched off before saving, so reading false back proves the flag is stored.
        eco.setEcoMode(false);
        Util.saveUser(preferences, eco);
        User read = Util.getUser(preferences);
        // The stored JSON keeps the subclass, so a UserEco comes back as UserEco with its credit
        // amount.
        assertEquals(UserEco.class, read.getClass());
        assertFalse(read.isEcoMode());
        assertEquals(12.5, ((UserEco) read).getCredit().getAmount(), 0);

        Util.saveUser(preferences, new User(BELGIAN, Residence.BELGIQUE));
        read = Util.getUser(preferences);
        assertEquals(User.class, read.getClass());
        assertEquals(Residence.BELGIQUE, read.getOrigin());

        // An empty stored string reads back as no user rather than an error.
        preferences.edit().putString(Util.SharedPref.USER, "").commit();
        assertNull(Util.getUser(preferences));
    }

    @Test
    public void pricesDao() {
        PricesDao dao = new PricesDao(context);
        // A fresh context has no prices table; setAll creates it.
        assertFalse(dao.tableExist());
        PriceCountry france = country("france", "FR", "France");
        france.setUpdateDateToNow();
        dao.setAll(List.of(france));
        assertTrue(dao.tableExist());
        // getLink maps an iso2 code to the stored link, and getPriceCountry looks a row up by
        // link; unknown keys return null.
        assertEquals("france", dao.getLink("FR"));
        assertNull(dao.getLink("MA"));
        assertNull(dao.getPriceCountry("maroc"));
        assertFalse(dao.getPriceCountry("france").isOutdated());
        assertEquals(0.02, dao.getAll().get(0).getPrices().getMirelin().getFixed().getMetropole(), 0);
    }

    @Test
    public void callLogDao() {
        CallLogDao dao = new CallLogDao(context);
        // Five entries go under 7 and one under 8 (add's second argument); ids are assigned 1 to 6
        // in insertion order.
        for (int i = 1; i <= 5; i++) {
            dao.add(new CallLog(-1, "+3314268530" + i, new DateTime()), 7);
        }
        dao.add(new CallLog(-1, "+33142685309", new DateTime()), 8);
        // -1 starts from the newest; pages come in descending id order and stop at the limit, so
        // the first page is ids 5 and 4.
        List<CallLog> page = dao.getBefore(7, -1, 2);
        assertEquals(List.of(5L, 4L), List.of(page.get(0).getId(), page.get(1).getId()));
        // With 4 as the bound the page holds ids strictly below it: 3 and 2.
        page = dao.getBefore(7, 4, 2);
        assertEquals(List.of(3L, 2L), List.of(page.get(0).getId(), page.get(1).getId()));
        assertEquals("+33142685303", page.get(0).getNumber());

        // Deleting the page leaves 5, 4 and 1 under 7; the single entry under 8 is untouched.
        dao.delete(page);
        List<CallLog> left = dao.getBefore(7, -1, 30);
        assertEquals(List.of(5L, 4L, 1L), List.of(left.get(0).getId(), left.get(1).getId(), left.get(2).getId()));
        assertEquals(1, dao.getBefore(8, -1, 30).size());

        DateTime now = new DateTime();
        // The comparators look only at the date: equal dates compare as 0 whatever the ids, and
        // DESC puts the later date first.
        assertEquals(0, CallLogComparator.ASC().compare(left.get(0), new CallLog(9, "+33142685309", left.get(0).getDate())));
        assertTrue(CallLogComparator.DESC().compare(new CallLog(9, "+33142685309", now.plusMinutes(1)), new CallLog(8, "+33142685308", now)) < 0);
    }
}
