/*
 * Gets this device's GCM registration id, asking GCM to register when none is stored, then sends
 * the id with a device id to the backend as a registerUser command. The server's reply is only
 * printed.
 */
package GCM;

import android.app.Activity;

import com.google.android.gcm.GCMRegistrar;
import com.library.api.ApiCallback;
import com.library.api.RequestParams;

public final class GcmRegistration {
    public static void registerUser(String regId, String deviceId) {
        // Ids of 50 characters or fewer, including the empty string, are silently not sent.
        if (regId.length() > 50) {
            UserRegistrar registrar = new UserRegistrar();
            ApiCallback callback = new ApiCallback() {
                @Override
                public final void onResult(Object object) {
                    System.out.print(object.toString());
                }

                @Override
                public final void onPrepare() {
                }
            };
            RequestParams params = new RequestParams();
            params.add("cmd", "registerUser");
            // Names, in order, the two parameters added on the next lines.
            params.add("params", "tokenid,deviceid");
            params.add("tokenid", regId);
            params.add("deviceid", deviceId);
            // The same callback is wrapped by the listener, which forwards successful JSON to it,
            // and is also handed to execute.
            new UserRegistrar.Executor(registrar, params, new UserRegistrar.Listener(registrar, callback)).execute(callback);
        }
    }

    public static void registerWithGcm(Activity activity, String deviceId) {
        String GCM_Regid = GCMRegistrar.getRegistrationId(activity);
        // An empty id means nothing is stored yet, so registration is requested and the id is read
        // again before sending.
        if (GCM_Regid.equals("")) {
            GCMRegistrar.register(activity, "YOUR_GCM_SENDER_ID");
            GCM_Regid = GCMRegistrar.getRegistrationId(activity);
        }
        registerUser(GCM_Regid, deviceId);
    }
}
