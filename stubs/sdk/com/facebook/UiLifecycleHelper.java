// Stand-in for the Facebook SDK 3 UiLifecycleHelper (not the real SDK): from the activity's
// onCreate until it is destroyed, it registers the activity's callback with the Session stand-in.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
        Session.callback = callback;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        if (Session.callback == callback) {
            Session.callback = null;
        }
    }
}
