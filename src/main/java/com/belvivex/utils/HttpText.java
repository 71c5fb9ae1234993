/*
 * Sends a GET to the address and returns the whole body as one string, closing the reader and
 * disconnecting whether reading succeeds or throws.
 */
package com.belvivex.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the answer of a GET as text, as the app's list screens do.
 */
public class HttpText {

    public static String get(String address) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(address).openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets "\n" back; a non-empty body
                // therefore always ends in a newline.
                stringBuilder.append(line).append("\n");
            }
            return stringBuilder.toString();
        } finally {
            urlConnection.disconnect();
        }
    }
}
