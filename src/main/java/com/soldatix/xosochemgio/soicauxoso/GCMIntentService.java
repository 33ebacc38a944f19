/*
 * Handles registration and message callbacks from the GCM base service. On registration it passes
 * the registration id and GCM.AppChecker.deviceId to GCM.GcmRegistration.registerUser, then shows
 * the id in a toast. On a message it parses the JSON payload and, depending on its Type, posts a
 * notification that opens SplashScreen or a URL. Errors and unregistration are ignored.
 */
package com.soldatix.xosochemgio.soicauxoso;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

    @Override
    protected void onError(Context context, String errorId) {
    }

    @Override
    public void onRegistered(Context context, String regId) {
        // Concatenating with "" turns a null id into the string "null" instead of passing null.
        GCM.GcmRegistration.registerUser(regId + "", GCM.AppChecker.deviceId);

        Toast.makeText(getBaseContext(), regId, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String payload = intent.getStringExtra("payload");

        // The helper supplies the context and text used below, and payload is replaced by that
        // text.
        GCM.NotificationHelper notificationPayload = new GCM.NotificationHelper(getApplicationContext(), payload);
        Context ctx = notificationPayload.context;
        payload = notificationPayload.text;

        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
            builder.setAutoCancel(true);

            // Title, Content, Url and Type must all be present, since a missing key throws
            // JSONException, which is caught below so nothing is posted. IdApp is read only for
            // type 2.
            JSONObject obj = new JSONObject(payload);
            String title = obj.getString("Title");
            String content = obj.getString("Content");
            String strUrl = obj.getString("Url");
            String strName = "";
            int msgType = obj.getInt("Type");

            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setSmallIcon(R.drawable.icon_128);
            // DEFAULT_ALL includes DEFAULT_LIGHTS, so this also sets FLAG_SHOW_LIGHTS.
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setWhen(System.currentTimeMillis());

            // Stays null for type 0 and for any unlisted type, so no notification is posted.
            Intent notificationIntent = null;

            //Type = 0 : Khong show message
            //Type = 1 : Show message
            //Type = 2 : Show message, neu strName chua cai dat trong may -> open url

            if (msgType == 0) {
            } else if (msgType == 1) {
                notificationIntent = new Intent(ctx, SplashScreen.class);

                GCM.NotificationHelper.showNotification(notificationIntent, ctx, builder);

            } else if (msgType == 2) {
                strName = obj.getString("IdApp");

                notificationIntent = new Intent(Intent.ACTION_VIEW);
                notificationIntent.setData(Uri.parse(strUrl));

                // For type 2, the notification that opens Url is posted only when the package
                // named by IdApp is not installed.
                if (!GCM.AppChecker.isAppInstalled(ctx, strName)) {

                    GCM.NotificationHelper.showNotification(notificationIntent, ctx, builder);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
