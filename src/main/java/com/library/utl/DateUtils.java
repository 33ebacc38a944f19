package com.library.utl;

import java.util.Date;

public final class DateUtils {
    /**
     * Returns the current time.
     */
    public static Date now() {
        return new Date();
    }
}
