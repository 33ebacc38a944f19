package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.library.api.ApiCallback;
import com.library.entity.AndroidApplication;
import com.melsavio.controller.XosoController;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import MyUtil.ImageLoaderHelper;
import apiserver.ApiServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the tests: the API stand-in runs, the phone has its IMEI and ANDROID_ID and
 * the app its signature, the app starts with them, and Volley's answers are waited for on the main
 * looper. Each test starts from the stand-in's seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestHarness {
    static final String IMEI = "356938035643809";
    static final String ANDROID_ID = "9774d56d682e549c";
    static final File SERVER_DATA = new File("stubs/server");
    private static Map<Field, Object> sessionDefaults;

    @Before
    public final void startPhoneAndApp() throws Exception {
        ApiServer.start(ApiServer.PORT, SERVER_DATA);
        ApiServer.load(SERVER_DATA);
        ApiServer.configFile = null;
        // the app keeps its session in statics, which outlive a test: each test starts from the
        // values the app starts with
        if (sessionDefaults == null) {
            sessionDefaults = new HashMap<Field, Object>();
            for (Field field : ImageLoaderHelper.class.getFields()) {
                sessionDefaults.put(field, field.get(null));
            }
        }
        for (Map.Entry<Field, Object> entry : sessionDefaults.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        // Robolectric created the app before the phone had its ids; start it again, as a phone
        // would start it, now that they are there
        AndroidApplication.getInstance().getRequestQueue().stop();
        app.onCreate();
    }

    /**
     * Cancels the answers and avatars still on their way, which other threads would post to the
     * main looper after the test, where they would lay out its screens in the next test's set-up.
     */
    @After
    public final void stopTheApp() {
        AndroidApplication.getInstance().getRequestQueue().cancelAll(request -> true);
        AndroidApplication.getInstance().getRequestQueue().stop();
        ImageLoader.getInstance().stop();
    }

    /** Has the stand-in answer getConfig with its config, one part of it replaced. */
    static void serveConfig(String part, String replacement) throws Exception {
        File config = File.createTempFile("config", ".json");
        String json = new String(Files.readAllBytes(new File(SERVER_DATA, "config.json").toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), json.replace(part, replacement).getBytes(StandardCharsets.UTF_8));
        ApiServer.configFile = config;
    }

    /** Clicks, and runs what the click posted (dialog buttons post their clicks). */
    static void press(View button) {
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as a guest on the launcher screen and opens the main screen it leads to. */
    static MainActivity signInAsGuest() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.findViewById(R.id.btn_login).performClick();
        String id = splash.getSharedPreferences("MyPre", Context.MODE_PRIVATE).getString("facebookId", "");
        int userId = guestUserId(id);
        waitFor(() -> ImageLoaderHelper.userId == userId && shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The Id the stand-in gives the guest the app signed in with this id. */
    static int guestUserId(String id) throws Exception {
        return answer(cb -> new XosoController().userLogin(id, "", "user_" + id, cb)).getJSONObject("info").getInt("Id");
    }

    /** Opens an entry of the main screen's menu and returns the screen it shows. */
    static Fragment open(MainActivity main, int entry) {
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        menu.performItemClick(menu.getChildAt(entry), entry, menu.getAdapter().getItemId(entry));
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The refresh listener of a pull-to-refresh list, which a pull calls. */
    static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView list) {
        return ReflectionHelpers.getField(list, "mOnRefreshListener2");
    }

    interface ApiCall {
        void send(ApiCallback callback);
    }

    /** Sends a call through the app's controller and waits for its answer. */
    static JSONObject answer(ApiCall call) throws Exception {
        final JSONObject[] answer = new JSONObject[1];
        call.send(new ApiCallback() {
            @Override
            public void onPrepare() {
            }

            @Override
            public void onResult(Object o) {
                answer[0] = (JSONObject) o;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper, where Volley answers, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
