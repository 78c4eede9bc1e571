/*
 * Holds one lazily built Volley queue for the app and tracks the tags of requests in flight, so
 * that a single registered RequestQueueFinish is told when the last one ends. Callers submit
 * through addToRequestQueue or addToMultipartRequestQueue, and both check connectivity first. When
 * offline, they close the calling screen's progress, show a message and report completion at once
 * without queuing anything. The shared finishedListener removes one tag for each request that
 * finishes.
 */
package com.talviro.ithuba;

import android.app.Application;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.util.Utils;

import java.util.ArrayList;

/**
 * Application-level initialization and the shared Volley request queue
 */
public class IthubaApp extends Application {

    private Context context;
    private RequestQueue mRequestQueue;
    private RequestQueueFinish listener;
    /**
     * Tags of queued requests that have not yet finished. A tag added twice stays until two
     * requests with it have finished, because remove drops one match at a time.
     */
    private ArrayList<String> requests = new ArrayList<String>();
    private RequestQueue.RequestFinishedListener finishedListener = new RequestQueue.RequestFinishedListener() {
        @Override
        public void onRequestFinished(Request request) {

            // Tags must be non-null, because the finished request's tag is turned into a string
            // here.
            requests.remove(request.getTag().toString());

            if (listener != null && requests.size() == 0) {
                listener.pendingRequestsComplete();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        this.context = getApplicationContext();

    }

    /**
     * Relies on context, which is set in onCreate, so it only works after the application has been
     * created.
     */
    private RequestQueue getRequestQueue() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context);
        }
        return mRequestQueue;
    }

    /**
     * c is used only on the offline path, where it is cast to BaseActivity, so callers must pass
     * one.
     */
    public <T> void addToMultipartRequestQueue(Request<T> req, String tag, Context c) {
        if (Utils.isConnected(getBaseContext())) {
            req.setTag(tag);
            req.setShouldCache(false);
            // Allows a 120-second timeout with the library's default retry count and backoff,
            // unlike the plain queue.
            req.setRetryPolicy(new DefaultRetryPolicy(120000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requests.add(tag);
            getRequestQueue().add(req);
            // Removing the listener before adding it keeps it registered only once, so each
            // finished request removes just one tag.
            mRequestQueue.removeRequestFinishedListener(finishedListener);
            mRequestQueue.addRequestFinishedListener(finishedListener);
        } else {
            ((BaseActivity) c).hideProgress();
            ((BaseActivity) c).showMessageDialogWithBackAction(getString(R.string.connection_unavailable_msg));
            if (listener != null) {
                listener.pendingRequestsComplete();
            }
        }
    }

    public <T> void addToRequestQueue(Request<T> req, String tag, Context c) {
        if (Utils.isConnected(getBaseContext())) {
            req.setTag(tag);
            // Sets a 60-second timeout with zero retries, so the request is tried only once.
            req.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requests.add(tag);
            getRequestQueue().add(req);
            mRequestQueue.removeRequestFinishedListener(finishedListener);
            mRequestQueue.addRequestFinishedListener(finishedListener);
        } else {
            ((BaseActivity) c).hideProgress();
            ((BaseActivity) c).showMessageDialogWithBackAction(getString(R.string.connection_unavailable_msg));
            if (listener != null) {
                listener.pendingRequestsComplete();
            }
        }
    }

    public void addFinishListener(RequestQueueFinish l) {
        this.listener = l;
    }

    public void removeFinishListener() {
        this.listener = null;
    }

    public void removeFromRequestQueue(String tag) {
        getRequestQueue().cancelAll(tag);
    }

    public void removeAllRequestFromQueue() {
        // The filter accepts every request, so all requests are cancelled whatever their tag.
        getRequestQueue().cancelAll(
                new RequestQueue.RequestFilter() {

                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                }
        );
    }

    public interface RequestQueueFinish {

        void pendingRequestsComplete();
    }
}
