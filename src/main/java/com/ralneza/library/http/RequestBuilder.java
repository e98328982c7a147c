/*
 * Holds a finished request and the Builder that assembles it. The Builder collects headers, query
 * pairs, path segments and body fields. build() then joins the base address, the method path and
 * the segments, and appends the encoded query. It also picks the body: a whole value from setBody
 * beats the JSON of the added params, and with neither the body is null. The result gives the
 * transport its url, headers and body.
 */
package com.ralneza.library.http;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request as ServiceMethod builds it from a method's annotations and arguments: its url, its
 * headers and its body (null for a GET).
 */
public class RequestBuilder {

    private final String url;
    private final Map<String, String> headers;
    private final String body;

    private RequestBuilder(String url, Map<String, String> headers, String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    /**
     * Joins base and path with exactly one slash; an empty base leaves the path as it is.
     */
    static String joinUrl(String base, String path) {
        if (base.isEmpty()) {
            return path;
        }
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    public static final class Builder {

        private static final Gson GSON = new Gson();

        private final String endpoint;
        private final String path;
        /**
         * Headers and query keep insertion order. A repeated key takes the new value but keeps its
         * first place.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> query = new LinkedHashMap<>();
        private final JsonObject params = new JsonObject();
        private String encodedValue;
        private String pathSegment = "";
        private boolean https;
        private Converter converter;

        /**
         * endpoint null means the app's backend, HostUrls' base address.
         */
        Builder(String endpoint, String path) {
            this.endpoint = endpoint;
            this.path = path;
        }

        /**
         * The whole body, sent as it is.
         */
        void setBody(String value) {
            encodedValue = value;
        }

        /**
         * A field of the JSON body, used when no whole body is set.
         */
        <T> void addParam(String name, T value) {
            // Gson turns the value into a JSON tree, so numbers and nested objects keep their
            // types. Adding a name twice keeps the later value.
            params.add(name, GSON.toJsonTree(value));
        }

        void addHeaders(Map<String, String> value) {
            if (value != null) {
                headers.putAll(value);
            }
        }

        void addQueryMap(Map<String, String> value) {
            if (value != null) {
                query.putAll(value);
            }
        }

        /**
         * Integer and String values are path segments after the method's path.
         */
        void addPathSegment(Integer value) {
            addPathSegment(value == null ? null : String.valueOf(value));
        }

        void addPathSegment(String value) {
            if (value != null) {
                // Uri.encode escapes "/", so each value stays one segment: "a b" then 7 give
                // "/a%20b/7".
                pathSegment = pathSegment + "/" + Uri.encode(value);
            }
        }

        /**
         * Chooses https for the backend's base address.
         */
        void setHttps(boolean value) {
            https = value;
        }

        void setConverter(Converter value) {
            converter = value;
        }

        Converter getConverter() {
            return converter;
        }

        RequestBuilder build() {
            // An explicit endpoint ignores the https choice.
            String base = endpoint != null ? endpoint : HostUrls.getBaseUrlWithScheme(https);
            StringBuilder url = new StringBuilder(joinUrl(base, path) + pathSegment);
            // A path that already has "?" gets "&": "list?x=1" with {p=2} ends in "list?x=1&p=2".
            char separator = url.indexOf("?") < 0 ? '?' : '&';
            for (Map.Entry<String, String> entry : query.entrySet()) {
                url.append(separator).append(Uri.encode(entry.getKey())).append('=')
                        .append(Uri.encode(entry.getValue()));
                separator = '&';
            }
            // setBody wins even when params were added; params alone give the text of their JSON
            // object.
            String body = encodedValue != null ? encodedValue : params.size() > 0 ? params.toString() : null;
            return new RequestBuilder(url.toString(), headers, body);
        }
    }
}
