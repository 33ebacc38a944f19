/*
 * Reads a serialized ApiConfig from a stream and replaces its appid, private key and url with
 * their Base64-decoded UTF-8 text. Any failure along the way yields null rather than an exception.
 */
package com.library.api;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public final class ApiConfigLoader {

    /**
     * Deserializes one object and closes the stream in every case; a failed read leaves null, and
     * a failed close also forces null.
     */
    private static Object readObject(InputStream in) {
        ObjectInputStream obj;
        Object result = null;
        try {
            try {
                obj = new ObjectInputStream(in);
                result = obj.readObject();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private static String decodeBase64(String input) {
        String result = "";
        try {
            // Malformed input lands in the catch and yields an empty string, so a bad field is
            // blanked rather than rejected.
            byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
            result = new String(decodedBytes, "UTF-8");
        } catch (Exception ex) {
            result = "";
        }
        return result;
    }
    public static ApiConfig load(InputStream in) {
        try{
            Object o = readObject(in);
            if (o != null) {
                // A stream holding some other type throws ClassCastException here, which the outer
                // catch swallows, so the caller gets null.
                ApiConfig config = (ApiConfig) o;
                config.setAppid(decodeBase64(config.getAppid()));
                config.setPrivate_key(decodeBase64(config.getPrivate_key()));
                config.setUrl(decodeBase64(config.getUrl()));

                return config;
            }
        }catch (Exception ex){

        }
        return null;
    }
}
