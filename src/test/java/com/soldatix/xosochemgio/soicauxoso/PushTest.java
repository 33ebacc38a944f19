/*
 * Tests push messaging. Starting the app registers with the push service and sends the
 * registration id with the IMEI to the test API server; ids of 50 characters or fewer are not
 * sent. A received payload becomes a notification according to its Type. push builds a RECEIVE
 * intent with a "payload" extra, runs GCMIntentService's onHandleIntent directly and returns every
 * notification posted so far. The last test only checks the result activity's root layout.
 */
package com.soldatix.xosochemgio.soicauxoso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import GCM.GcmRegistration;
import apiserver.ApiServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestHarness {

    @Test
    public void theStartRegistersWithThePushServiceAndSendsTheIdWithTheDeviceId() throws Exception {
        // Starting SplashScreen asks for the registration service; Robolectric records the request
        // but does not run it, so the test runs it.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(GCMIntentService.class, registration).create().get().onHandleIntent(registration);

        String regId = GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication());
        // Only an id longer than 50 characters is sent to the server.
        assertTrue(regId.length() > 50);
        // The id travels over the network; ApiServer.registrations maps each received id to its
        // device id.
        waitFor(() -> ApiServer.registrations.containsKey(regId));
        assertEquals(IMEI, ApiServer.registrations.get(regId));
    }

    @Test
    public void anIdOfFiftyCharactersOrFewerIsNotSent() throws Exception {
        // The short id has exactly 50 characters and the long one 51, one either side of the
        // length rule.
        String shortId = "APA91b-short-0123456789012345678901234567890123456";
        String longId = shortId + "7";
        GcmRegistration.registerUser(shortId, IMEI);
        GcmRegistration.registerUser(longId, IMEI);
        // Waiting for the long id first gives the server time to receive both before the short one
        // is checked as absent.
        waitFor(() -> ApiServer.registrations.containsKey(longId));
        assertFalse(ApiServer.registrations.containsKey(shortId));
    }

    private static List<Notification> push(String payload) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("payload", payload);
        Robolectric.buildService(GCMIntentService.class, message).create().get().onHandleIntent(message);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void aType1MessageNotifiesWithItsTitleAndContentAndOpensTheApp() {
        // Type 1 with an empty Url.
        List<Notification> shown = push("{\"Title\":\"Kết quả\",\"Content\":\"Đã có kết quả miền Bắc\",\"Url\":\"\",\"Type\":1}");
        assertEquals(1, shown.size());
        assertEquals("Kết quả", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Đã có kết quả miền Bắc", shadowOf(shown.get(0)).getContentText().toString());
        // Tapping the notification must open SplashScreen.
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void aType2MessageOpensItsUrlOnlyWhenItsAppIsNotInstalled() {
        String installed = RuntimeEnvironment.getApplication().getPackageName();
        // IdApp names this app's own package, which is installed, so nothing is posted.
        assertTrue(push("{\"Title\":\"T\",\"Content\":\"C\",\"Url\":\"http://a.example\",\"Type\":2,\"IdApp\":\""
                + installed + "\"}").isEmpty());

        List<Notification> shown = push("{\"Title\":\"T\",\"Content\":\"C\",\"Url\":\"http://b.example\",\"Type\":2,"
                + "\"IdApp\":\"com.example.absent\"}");
        assertEquals(1, shown.size());
        Intent opens = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // For a package that is not installed, the notification opens the Url with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, opens.getAction());
        assertEquals("http://b.example", opens.getDataString());
    }

    @Test
    public void type0AMissingKeyOrBadJsonNotifyNothing() {
        // Type 0, a payload without the Url key, and text that is not JSON each post nothing, and
        // none of them throws out of onHandleIntent.
        assertTrue(push("{\"Title\":\"T\",\"Content\":\"C\",\"Url\":\"\",\"Type\":0}").isEmpty());
        assertTrue(push("{\"Title\":\"T\",\"Content\":\"C\",\"Type\":1}").isEmpty());
        assertTrue(push("not json").isEmpty());
    }

    @Test
    public void theResultScreenShowsItsLayout() {
        KetQua_Activity result = Robolectric.buildActivity(KetQua_Activity.class).setup().get();
        // android.R.id.content is the frame that setContentView fills, so its first child is the
        // root of the activity's layout.
        ViewGroup frame = (ViewGroup) result.findViewById(android.R.id.content);
        LinearLayout content = (LinearLayout) frame.getChildAt(0);
        assertEquals(LinearLayout.VERTICAL, content.getOrientation());
    }
}
