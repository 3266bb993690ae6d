package com.fensabex.railways.pnr;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain blocking HTTP GET, for use off the main thread (the callers run it in doInBackground).
 */
public class HttpHandler {

    /**
     * Returns the response body of a GET to reqUrl, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // A non-2xx status makes getInputStream throw, so error bodies are never returned; the
            // caller gets null.
            InputStream in = conn.getInputStream();
            response = convertStreamToString(in);
            conn.disconnect();
        } catch (Exception e) {
            // Every failure, including a malformed URL, ends here and leaves the response null.
            System.out.println("HttpHandler :: " + e.getMessage());
        }
        return response;
    }

    private String convertStreamToString(InputStream is) throws java.io.IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing '\n', so CRLF line endings come back as LF and the
                // result always ends in a newline.
                sb.append(line).append('\n');
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }
}
