/*
 * Performs one blocking HTTP exchange per execute call. It copies the request's headers onto a new
 * connection, writes the body as UTF-8 when there is one, and checks the status. It then reads the
 * whole answer and wraps it in a ResponseBody. The connection is disconnected in every case,
 * failures included.
 */
package com.ralneza.library.http.wrap;

import android.util.Log;

import com.ralneza.library.http.ProxyClient;
import com.ralneza.library.http.RequestBuilder;
import com.ralneza.library.http.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The transport over HttpURLConnection: a request with a body is a JSON POST, one without a GET.
 * An answer other than 2xx is an IOException.
 */
public class ClientWrapper implements ProxyClient {

    private static final String TAG = "ClientWrapper";
    /**
     * Applies to connecting and to each read separately, so a slow answer can take longer than 15
     * seconds in all.
     */
    private static final int TIMEOUT_MS = 15000;

    private final boolean debugLogging;

    public ClientWrapper(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    @Override
    public ResponseBody execute(RequestBuilder request) throws IOException {
        if (debugLogging) {
            Log.d(TAG, request.getUrl() + " " + request.getBody());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Headers are set first, so on a POST a caller's Content-Type header is replaced by
            // the JSON one below.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Without a body the method stays at the HttpURLConnection default, GET.
            if (request.getBody() != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.getBody().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // A non-2xx answer throws before its body is read, so that text is never returned.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + request.getUrl());
            }
            String text;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so
                // the loop stops only at the end.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the server declared.
                text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
            if (debugLogging) {
                Log.d(TAG, code + " " + text);
            }
            return new ResponseBody(text);
        } finally {
            connection.disconnect();
        }
    }
}
