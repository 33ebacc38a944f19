/*
 * Posts a string body to a URL with a Basic-style authorization header and returns the response
 * text, or the exception message when the URL is malformed or I/O fails.
 */
package com.library.api;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class HttpPoster {
    static String post(String url, String content, String username, String password) {
        URL myUrl = null;
        try {
            myUrl = new URL(url);
            URLConnection connection = myUrl.openConnection();
            // Null credentials are formatted as the text "null", e.g. "null:null".
            String authString = String.format("%s:%s", username, password);
            String encodedAuthString = Base64.encodeToString(authString.getBytes(), Base64.NO_WRAP);
            connection.setRequestProperty("Authorization", "BASIC " + encodedAuthString);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream());
            wr.write(content);
            wr.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String rs = "";
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so newlines in the response are dropped.
                rs += line;
            }
            wr.close();
            reader.close();
            return rs;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // The message is returned as if it were the body; ApiTask's JSON parse then fails on
            // it and reports an error.
            return e.getMessage();
        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }
}
