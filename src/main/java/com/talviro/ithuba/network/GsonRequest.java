/*
 * Sends a Volley request whose body, if any, is a JSON string, and turns the response into either
 * a Gson-built object of the class given at construction or the raw text. The convenience
 * constructors funnel into the String-body constructor, which picks POST when there is a body and
 * GET otherwise. Volley then calls parseNetworkResponse on its network thread and passes the
 * result to the listener.
 */
package com.talviro.ithuba.network;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.talviro.ithuba.BuildConfig;
import com.talviro.ithuba.util.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Volley request that parses the JSON response with Gson into the given class,
 * or returns the raw string when no class or String is given.
 */
public class GsonRequest<T> extends JsonRequest<T> {

    /**
     * One Gson instance shared by every request instead of being built per response.
     */
    private static final Gson gson = new Gson();
    /**
     * Target type for parsing; null or String.class means the decoded body is passed on unparsed.
     */
    private final Class clazz;

    @SuppressWarnings("SameParameterValue")
    public GsonRequest(String url, String requestData, Class tClass, Response.Listener<T> response, Response.ErrorListener errorListener) {
        // A null body means GET; any other string, even an empty one, means POST.
        super(requestData == null ? Method.GET : Method.POST, url, requestData, response, errorListener);
        this.clazz = tClass;

        Utils.printLog(requestData);
    }

    /**
     * Lets the caller pick the method but never sends a body.
     */
    public GsonRequest(String url, int method, Class tClass, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        this.clazz = tClass;
    }

    public GsonRequest(String url, JSONObject jsonRequest, Class clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, jsonRequest == null ? null : jsonRequest.toString(), clazz, listener, errorListener);
    }

    public GsonRequest(String url, Class clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(url, (String) null, clazz, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.data == null) {
                Utils.printError(getTag() + " : API FAILED");
                return Response.error(new ParseError(response));
            }

            // Decodes with the charset from the Content-Type header, or PROTOCOL_CHARSET when none
            // is given.
            String json = new String(
                    response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            Utils.printError("API RES : " + json + "\nURL : " + getUrl());

            if (TextUtils.isEmpty(json)) {
                Utils.printError(getTag() + " : API FAILED");
                return Response.error(new ParseError(response));
            }

            // Log the response in chunks so long bodies are not truncated
            int maxLogSize = 1000;
            // Example: a 2500-character body gives i = 0, 1, 2 and chunks 0-1000, 1000-2000,
            // 2000-2500; at exactly 2000 characters the last pass logs an empty chunk.
            for(int i = 0; i <= json.length() / maxLogSize; i++) {
                int start = i * maxLogSize;
                int end = (i+1) * maxLogSize;
                end = end > json.length() ? json.length() : end;
                if (BuildConfig.DEBUG) {
                    Log.e(ContentValues.TAG, json.substring(start, end));
                }
            }
            // Unchecked cast: the listener's T must be String here, or the listener fails with a
            // ClassCastException when it reads the value.
            if (clazz == null || clazz == String.class) {
                return Response.success(
                        (T) json,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            return Response.success(
                    gson.fromJson(json, (Class<T>) clazz),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            Utils.printLog(getTag() + " : API FAILED");
            return Response.error(new ParseError(e));
        }
    }
}
