/*
 * Sends a list of name/value pairs as a UTF-8 form body in one POST and returns the reply as text
 * or as parsed JSON. Timeouts, answers other than 200 and replies that are not JSON all surface as
 * exceptions to the caller. readAll, which drains and closes a stream, is also used by
 * ImageDownloader.
 */
package com.games.gp.sdks.account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Form POSTs to the game server. Failures throw to the callers, which catch them.
 */
public class HttpClientUtil {
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    public static JSONObject postJSON(String url, List<BasicNameValuePair> params) throws Exception {
        return new JSONObject(postString(url, params));
    }

    public static String postString(String url, List<BasicNameValuePair> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty field, so token=null gives "token=". Names and
            // values are percent-encoded, so an '&' or '=' inside them cannot split a pair.
            String value = pair.getValue() == null ? "" : pair.getValue();
            body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200, including redirects and 204, throws with the code in the
            // message.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + conn.getResponseCode());
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            // Runs both on return and on throw, so the connection is released either way.
            conn.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 at the end of the stream; only the len bytes actually read are copied
        // out of the buffer.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
