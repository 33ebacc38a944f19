/*
 * Starts SplashScreen with Robolectric and follows its paths: the no-network dialog, guest
 * sign-in, a saved returning user, a Facebook sign-in, and update offers from the config. start
 * builds and sets up a fresh activity and stores it in the splash field, which the helpers and
 * assertions read. Progress is checked through ImageLoaderHelper's static fields, which the app
 * fills from the server's answers, and through the next activity Robolectric recorded as started.
 * offerUpdate gives the harness two configs and resets ApiServer.configFile once the update dialog
 * shows.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.library.entity.AndroidApplication;
import com.melsavio.controller.XosoController;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import MyUtil.ImageLoaderHelper;
import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenTest extends AppTestHarness {

    private SplashScreen splash;

    private SplashScreen start() {
        // setup runs the activity through create, start and resume, so its layout and any dialog
        // exist when this returns.
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return splash;
    }

    private void assertOpensMainActivity() throws Exception {
        waitFor(() -> {
            // peek leaves the intent in place so the next line can take it. The poll waits for an
            // intent aimed at MainActivity.
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // The intent must carry a popup extra, and the splash must be finishing itself.
        assertTrue(shadowOf(splash).getNextStartedActivity().hasExtra("popup"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startsWithTheManifestsApplicationShowsTheLoginButtonsAndLoadsTheRecentDates() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AndroidApplication);
        start();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.authButton).getVisibility());
        // The wait ends once southDate is set. In this data the newest date of all three regions
        // is yesterday.
        waitFor(() -> ImageLoaderHelper.southDate != null);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String newest = new SimpleDateFormat("dd/MM/yyyy").format(yesterday.getTime());
        assertEquals(newest, ImageLoaderHelper.northDate);
        assertEquals(newest, ImageLoaderHelper.centralDate);
        assertEquals(newest, ImageLoaderHelper.southDate);
    }

    private NetworkInfo goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The old network info is returned so a test can bring it back later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the splash show its connection dialog when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        return network;
    }

    @Test
    public void offlineTheExitButtonFinishes() {
        goOffline();
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Kết nối mạng có vấn đề, vui lòng kiểm tra lại !", shadowOf(dialog).getMessage());
        // In this dialog the positive button exits the app.
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineCheckingOpensTheSettingsAndContinuingStartsAgainOnceOnline() throws Exception {
        NetworkInfo network = goOffline();
        start();
        // The negative button opens the system settings, and the splash then asks whether to go
        // on.
        press(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bạn có muốn tiếp tục sử dụng ?", shadowOf(again).getMessage());

        // The network is restored before continuing so the restarted load can succeed.
        shadowOf((ConnectivityManager) splash.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        press(again.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The wait ends when northDate has content again.
        waitFor(() -> ImageLoaderHelper.northDate.length() > 0);
        // a config asked for now is answered after any the start asked for
        answer(cb -> new XosoController().getConfig(cb));
        // The restart shows the login button again.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.btn_login).getVisibility());
        assertNull("nobody signed in yet", shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void guestSignInSavesThePreferencesSignsInAndOpensTheMainScreen() throws Exception {
        start().findViewById(R.id.btn_login).performClick();
        SharedPreferences prefs = splash.getSharedPreferences("MyPre", Context.MODE_PRIVATE);
        // The guest id is made on the click. The stored name is user_ plus that id, the avatar is
        // empty and the login count is 1.
        String id = prefs.getString("facebookId", "");
        assertTrue(id.length() > 0);
        assertEquals("user_" + id, prefs.getString("nameFacebook", null));
        assertEquals("", prefs.getString("avatar", null));
        assertEquals(1, prefs.getInt("loginNumber", 0));

        assertOpensMainActivity();
        // guestUserId gives the server id expected for this guest, and the app stores that id in
        // userId after login.
        int userId = guestUserId(id);
        waitFor(() -> ImageLoaderHelper.userId == userId);
        assertTrue(ImageLoaderHelper.guideText.contains("Tozaco"));
        assertEquals("http://tozaco.example/app", ImageLoaderHelper.tozacoUrl);
        assertTrue(ImageLoaderHelper.rateUrl.startsWith("market://"));

        // started again in the same process, the saved guest opens the main screen once
        start();
        assertOpensMainActivity();
        answer(cb -> new XosoController().getConfig(cb));
        // Once that answer is in, no second intent is pending, so the saved guest opened
        // MainActivity only once.
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    private void offerUpdate(int force) throws Exception {
        // The harness gets a version 1 config and a version 2 one that carries the given force
        // flag, so sign-in finds a newer version.
        serveConfig("\"version\": 1, \"force\": 0", "\"version\": 2, \"force\": " + force);
        start().findViewById(R.id.btn_login).performClick();
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with a non-empty title counts, which skips alerts that have no
            // title.
            return dialog != null && dialog.isShowing() && shadowOf(dialog).getTitle().length() > 0;
        });
        // The config file field is cleared once the offer is on screen.
        ApiServer.configFile = null;
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhoseButtonOpensItsUrl() throws Exception {
        offerUpdate(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With force 1 the positive button reads the update string and the negative button is
        // hidden.
        assertEquals(splash.getString(R.string.update), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent view = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.soldatix.xosochemgio.soicauxoso", view.getDataString());
    }

    @Test
    public void aSkippableUpdateOpensTheMainScreenOnSkip() throws Exception {
        offerUpdate(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With force 0 the negative button is the skip option.
        assertEquals(splash.getString(R.string.bo_qua), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        press(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertOpensMainActivity();
    }

    @Test
    public void aReturningUserIsSignedInWithTheSavedValuesWithoutAPress() throws Exception {
        // Values saved before start let the splash sign in without a click.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPre", Context.MODE_PRIVATE).edit()
                .putString("facebookId", "100001").putString("nameFacebook", "Nguyễn Văn An")
                .putString("avatar", "http://graph.facebook.com/100001/picture?type=small")
                .putInt("loginNumber", 1).commit();
        start();
        // Both sign-in buttons are hidden for a saved user.
        assertEquals(View.GONE, splash.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.authButton).getVisibility());
        assertOpensMainActivity();
        // the stand-in's seeded player 100001 has Id 1 and seven hits
        waitFor(() -> ImageLoaderHelper.userId == 1);
        assertEquals(7, ImageLoaderHelper.hitNumber);
    }

    @Test
    public void facebookSignInUsesTheUsersIdNameAndPicture() throws Exception {
        start();
        // signIn calls the callback registered with Session, as a finished Facebook login would.
        Session.signIn(new GraphUser("100004", "Phạm Thu Dung"));
        assertEquals(View.GONE, splash.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.authButton).getVisibility());
        assertOpensMainActivity();
        // the stand-in's seeded player 100004 has Id 4
        waitFor(() -> ImageLoaderHelper.userId == 4);
        // The avatar URL is built from the user's id.
        assertEquals("http://graph.facebook.com/100004/picture?type=small", ImageLoaderHelper.avatar);
        assertEquals("Phạm Thu Dung", ImageLoaderHelper.facebookName);
    }
}
