/*
 * Robolectric tests that pin down the app's utility helpers against the emulated Android
 * framework: a disk cache with per-entry lifetimes, time formatting, network checks driven by a
 * shadowed ConnectivityManager, typed shared-preference parameters, JSON helpers, and a toast
 * raised from a background thread. Every helper is handed the same application Context. Within a
 * test, the cache and preference state written by one step is what the following steps read back.
 */
package com.elbenia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbenia.R;
import com.elbenia.bean.UserMusicMenu;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {
    /**
     * The application Context Robolectric creates for the test; every helper call below receives
     * this same context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aCacheEntryExpiresAfterItsSecondsAndPlainPutKeeps() throws Exception {
        // The three-argument put gives the entry a lifetime in seconds, 1 s here; the two-argument
        // put below sets none, so that entry must outlive the sleep.
        ACache.get(context).put("http://a/timed", "timed", 1);
        ACache.get(context).put("http://a/kept", "kept");
        assertEquals("timed", ACache.get(context).getAsString("http://a/timed"));
        // Real wall-clock time has to pass, 100 ms beyond the 1 s lifetime, before the timed entry
        // is expected to read as gone.
        Thread.sleep(1100);
        assertNull(ACache.get(context).getAsString("http://a/timed"));
        assertEquals("kept", ACache.get(context).getAsString("http://a/kept"));
        // A key that was never put gives null, the same answer as an expired entry.
        assertNull(ACache.get(context).getAsString("http://a/never"));
    }

    @Test
    public void timesAreShownAsMinutesAndSeconds() {
        // formatTime takes milliseconds and drops any remainder: 999 ms is 0 s, and 185000 ms is
        // 185 s, which is 3 min 5 s.
        assertEquals("00:00", FormatUtil.formatTime(999));
        assertEquals("03:05", FormatUtil.formatTime(185000));
        // formatTime2 takes seconds and never folds minutes into hours: 5400 s is 90 min, shown as
        // 90:00.
        assertEquals("90:00", FormatUtil.formatTime2(5400));
        // formatLongTime also takes milliseconds: 10 × 60 × 1000 ms is 10 min.
        assertEquals("10:00", PreferencesUtils.formatLongTime(10 * 1000 * 60));
    }

    @Test
    public void wifiIsAnsweredFromTheActiveConnection() {
        // Robolectric's shadow of this manager lets the test choose the active network, and each
        // setActive call replaces the previous one.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        setActive(cm, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetWorkHelper.isWifiEnabled(context));
        // getNetworkType codes Wi-Fi as 1, mobile as 2 and no connection as 0, as the three checks
        // in this test expect.
        assertEquals(1, Utils.getNetworkType(context));

        setActive(cm, ConnectivityManager.TYPE_MOBILE, true);
        assertFalse(NetWorkHelper.isWifiEnabled(context));
        assertTrue(NetWorkHelper.isNetWorkAvaliable(context));
        assertEquals(2, Utils.getNetworkType(context));

        // A Wi-Fi network that is still the active one but disconnected must count as no network
        // at all, not as Wi-Fi.
        setActive(cm, ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetWorkHelper.isWifiEnabled(context));
        assertFalse(NetWorkHelper.isNetWorkAvaliable(context));
        assertEquals(0, Utils.getNetworkType(context));
    }

    private static void setActive(ConnectivityManager cm, int type, boolean connected) {
        // Builds a NetworkInfo of the given type whose detailed state and state agree (both
        // CONNECTED or both DISCONNECTED), with subtype 0 and marked available, and makes it the
        // active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void paramsKeepTheirTypeAndRemoveAllClearsCachedReplies() {
        // setParam stores a value by its type: an Integer here and a String for rid, so each must
        // be read back with a default of the same type.
        SharedPreferencesUtils.setParam(context, "setting_time", 599);
        SharedPreferencesUtils.setParam(context, "rid", "42");
        SharedPreferencesUtils.saveString(context, "http://a/page", "{}");
        // getParam returns Object, so the double cast unboxes the stored Integer.
        assertEquals(599, (int) (Integer) SharedPreferencesUtils.getParam(context, "setting_time", 0));
        assertEquals("42", SharedPreferencesUtils.getParam(context, "rid", ""));

        // removeAll with empty arguments is expected to clear both the typed params and the reply
        // that saveString stored under its URL key.
        SharedPreferencesUtils.removeAll(context, "", "");
        // The literal 0 is boxed to an Integer here, so this holds only if getParam returns the
        // default's own type.
        assertEquals(0, SharedPreferencesUtils.getParam(context, "setting_time", 0));
        assertEquals("", SharedPreferencesUtils.getString(context, "http://a/page", ""));
    }

    @Test
    public void versionPrefsLiveInTheAppDirFileAndIsNullNeverGivesNull() throws Exception {
        // putSharePre is expected to write to the preferences file named by the app_dir string
        // resource; the raw read below opens that file directly with mode 0, MODE_PRIVATE.
        PreferencesUtils.putSharePre(context, "timer_long", 30);
        assertEquals(30, context.getSharedPreferences(context.getString(R.string.app_dir), 0)
                .getInt("timer_long", 10));
        // A key that was never written reads as the empty string, not null.
        assertEquals("", PreferencesUtils.getSharePreStr(context, "account_username"));

        JSONObject json = new JSONObject("{\"status\":200,\"data\":null}");
        // isNull turns a JSON number into its text, and turns both a JSON null and an absent key
        // into the empty string.
        assertEquals("200", PreferencesUtils.isNull(json, "status"));
        assertEquals("", PreferencesUtils.isNull(json, "data"));
        assertEquals("", PreferencesUtils.isNull(json, "missing"));
    }

    @Test
    public void gsonFillsInnerClassBeansAndMapsKeepKeyOrder() {
        // The data array fills UserMusicMenu's list of inner-class beans, and data.get(0) is its
        // first element.
        UserMusicMenu menu = GsonUtils.changeGsonToBean(
                "{\"status\":200,\"data\":[{\"id\":\"7\",\"title\":\"Mine\"}]}",
                UserMusicMenu.class);
        assertEquals("Mine", menu.data.get(0).title);
        // Text that is not JSON, such as an HTML page, gives null instead of throwing.
        assertNull(GsonUtils.changeGsonToBean("<html>", UserMusicMenu.class));

        Map<String, Object> map = GsonUtils.changeGsonToMaps(
                "{\"status\":1,\"data\":[{\"tlrcword\":\"la\",\"zjname\":\"z\"}]}");
        // Map keys keep the order in which they appear in the JSON: status, then data.
        assertEquals(Arrays.asList("status", "data"), new ArrayList<String>(map.keySet()));
        // A nested array of objects comes back as a list of maps, and that list's toString gives
        // this bracketed form.
        assertEquals("[{tlrcword=la, zjname=z}]", map.get("data").toString());
    }

    @Test
    public void toastFromWorkerThreadShowsOnMainThread() throws Exception {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // Called off the main thread; the helper is expected to hand the toast over to the
                // main looper.
                ToastShow.toastShow(context, "saved");
            }
        });
        worker.start();
        // join ensures the worker has finished its call before the main looper is run.
        worker.join();
        // Runs the work posted to the main looper, so the toast exists before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
