/*
 * Holds what one HTTP call needs and turns parts of it into wire form. Callers fill the maps and
 * flags through the setters. buildUrl() joins the base url with the encoded url params and the raw
 * query. sign() lays out url, chosen params, sorted headers and body as one text and returns its
 * HMAC-SHA256 hex digest.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * One call's base url, query, url and body params, headers (keys case-insensitive) and request
 * type (0 GET, 2 HEAD, any other a body).
 */
public class RequestParams {
    public final AppConfigStore store;
    public final boolean encrypted;
    /**
     * Keys ignore case: putting "content-type" after "Content-Type" replaces the value but keeps
     * the first spelling.
     */
    public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /**
     * Insertion order is kept, so buildUrl emits params in the order they were added.
     */
    public final Map<String, String> urlParams = new LinkedHashMap<>();
    public final Map<String, String> bodyParams = new LinkedHashMap<>();
    /**
     * Starts as "" so buildUrl can call contains() before setUrl.
     */
    public String url = "";
    public String query;
    public int requestType;
    public String userId;
    public boolean jsonRequest;
    public boolean paramMode;
    public boolean secureMode;
    public boolean cacheEnabled;

    public RequestParams(AppConfigStore store, boolean encrypted) {
        this.store = store;
        this.encrypted = encrypted;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /** The base url, then the form-encoded url params, then the query. */
    public String buildUrl() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                // Key and value are form-encoded (space becomes '+'), a null value becomes "", and
                // only pairs after the first get a '&'.
                builder.append(builder.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is practically unreachable; pairs appended so far
            // stay.
            ErrorLogger.log(e);
        }
        if (!TextUtils.isEmpty(query)) {
            // The query is appended unencoded, so it must already be encoded. Example: url
            // "/p?k=v", {a:"1 2"}, query "x=y" gives "/p?k=v&a=1+2&x=y".
            builder.append(builder.length() == 0 ? "" : "&").append(query);
        }
        // With no params and no query the url comes back unchanged, with no stray '?'.
        if (builder.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + builder;
    }

    public void addHeader(String key, String value) {
        // A null value is stored as "", so the map holds no null values.
        headers.put(key, value == null ? "" : value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    /**
     * Goes to the body params; url params are filled by direct access to urlParams.
     */
    public void addParam(String key, String value) {
        bodyParams.put(key, value);
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

    /**
     * Hex HMAC-SHA256, keyed by the setting "sign_secret", of the url, the url params named in
     * keys (all when keys is empty) sorted by name, the headers sorted by name, and the body.
     */
    public String sign(AppConfigStore store, List<String> keys, JSONObject headersJson, Map<String, String> params,
            String body, String url) {
        // Uses the store argument, not the field. Example: url "/p", params {b:"2",a:"1"}, header
        // {x:"y"}, body "{}" gives "/p\na=1&b=2&\nx:y\n{}".
        StringBuilder text = new StringBuilder(url == null ? "" : url).append('\n');
        // Copying into a TreeMap sorts names case-sensitively, so "B" precedes "a".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            // A null or empty keys list signs every param.
            if (keys == null || keys.isEmpty() || keys.contains(entry.getKey())) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append('\n');
        // Sorted case-sensitively, unlike the headers field.
        Map<String, String> sortedHeaders = new TreeMap<>();
        for (Iterator<String> it = headersJson.keys(); it.hasNext(); ) {
            String key = it.next();
            sortedHeaders.put(key, headersJson.optString(key));
        }
        for (Map.Entry<String, String> entry : sortedHeaders.entrySet()) {
            text.append(entry.getKey()).append(':').append(entry.getValue()).append('\n');
        }
        text.append(body == null ? "" : body);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] secret = store.getValue("sign_secret").getBytes(StandardCharsets.UTF_8);
            // SecretKeySpec rejects an empty key array, so an empty secret is replaced by a
            // one-byte key.
            mac.init(new SecretKeySpec(secret.length == 0 ? new byte[1] : secret, "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Masking keeps each byte in 0..255, so each becomes two lowercase hex digits: 64
                // characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any exception is logged and the signature is "".
            ErrorLogger.log(e);
            return "";
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setJsonRequest(boolean jsonRequest) {
        this.jsonRequest = jsonRequest;
    }

    public void setParamMode(boolean paramMode) {
        this.paramMode = paramMode;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSecureMode(boolean secureMode) {
        this.secureMode = secureMode;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
