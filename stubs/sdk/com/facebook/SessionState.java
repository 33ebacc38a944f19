// Stand-in for the Facebook SDK 3 SessionState (not the real SDK).
package com.facebook;

public enum SessionState {
    OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}
