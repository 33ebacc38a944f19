package com.library.utl;

public final class StringUtils {
    /**
     * Returns true if the value is null or empty.
     */
    public static Boolean isBlank(String value){
        // Only "" matches, so a whitespace-only string is not blank.
        return value == null||value.equalsIgnoreCase("")? true:false;
    }
}
