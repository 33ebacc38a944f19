// Stand-in for the GCM client library's GCMRegistrar (not the real library): no push service is
// reachable here, so register plays it, making a registration id and handing it to the app's
// GCMIntentService. The id is kept in the app's preferences.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String PREFERENCES = "com.google.android.gcm";

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString("regId", "");
    }

    static void setRegistrationId(Context context, String regId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString("regId", regId).commit();
    }

    public static void register(Context context, String... senderIds) {
        // real ids are long opaque strings, well over 50 characters
        String regId = "APA91b" + UUID.randomUUID().toString().replace("-", "")
                + UUID.randomUUID().toString().replace("-", "");
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        context.startService(intent);
    }
}
