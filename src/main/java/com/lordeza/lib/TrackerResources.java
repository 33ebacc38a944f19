/*
 * Integer constants passed as analytics tracker configuration ids; the shown code reads only
 * global_tracker and ecommerce_tracker.
 */
package com.lordeza.lib;

public final class TrackerResources {

    // Tracker configuration resource ids
    public static final class TrackerIds {
        public final static int app_tracker = 2131034112;
        public final static int ecommerce_tracker = 2131034113;
        public final static int global_tracker = 2131034114;

    }
}
