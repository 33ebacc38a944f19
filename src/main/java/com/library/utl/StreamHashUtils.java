/*
 * Static helpers that read a whole text stream into one string and turn a string into its hex MD5
 * digest.
 */
package com.library.utl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StreamHashUtils {

    /**
     * Reads all lines of a stream, concatenated without line separators.
     */
    public static StringBuilder readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Decodes with the platform default charset and never closes the reader, so the caller
        // keeps ownership of the stream.
        BufferedReader r = new BufferedReader(new InputStreamReader(is));
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        return sb;

    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes, or null if MD5 is unavailable.
     */
    public static String md5(String string) {
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // on devices with different defaults.
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            int len = bytes.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Each byte becomes two hex digits, high nibble first, and the masks stop sign
                // extension: byte -1 (0xff) gives "ff". The 16-byte digest therefore yields 32
                // characters.
                sb.append(Character.forDigit((bytes[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(bytes[i] & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
