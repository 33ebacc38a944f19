// Stand-in for the Facebook SDK 3 Session (not the real SDK): no Facebook login is reachable here.
// Nobody is signed in until a test calls signIn; then the callback that the latest
// UiLifecycleHelper registered hears OPENED.
package com.facebook;

import com.facebook.model.GraphUser;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    static StatusCallback callback;
    final GraphUser user;

    private Session(GraphUser user) {
        this.user = user;
    }

    /** Signs the user in, as Facebook's login screen would, and tells the registered callback. */
    public static void signIn(GraphUser user) {
        if (callback != null) {
            callback.call(new Session(user), SessionState.OPENED, null);
        }
    }
}
