// Stand-in for the GCM client library's GCMBaseIntentService (not the real library): a
// registration intent stores its id and calls onRegistered; a message intent calls onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
    protected GCMBaseIntentService() {
        super("GCMIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            GCMRegistrar.setRegistrationId(context, regId);
            onRegistered(context, regId);
        } else if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String regId);

    protected abstract void onUnregistered(Context context, String regId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);
}
