/*
 * Caches the player's inbox as one process-wide list, pages it in from the inbox service, and
 * reports changes to a single listener. loadFreshMessages requests offset 0; loadMessages requests
 * the next page, starting at the current list size. Both go through requestMessages, and
 * onMessagesReceived merges each reply by inboxId. messagesRead and deleteMessages send the
 * affected inbox ids in one activity request. A read updates the status and count locally at once,
 * while a delete changes the list only after the server reports success. isLoadingMoreMessages and
 * hasMoreMessages together decide whether another page may be requested.
 */
package com.talviro.ithuba.singletons;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talviro.ithuba.IthubaApp;
import com.talviro.ithuba.R;
import com.talviro.ithuba.models.MessageData;
import com.talviro.ithuba.network.GsonRequest;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.WeaverServices;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MessagesDataHandler {

    private static final String INBOX_URL = "https://api.drawgames.example/Weaver/service/rest/playerInbox";
    private static final String INBOX_ACTIVITY_URL = "https://api.drawgames.example/Weaver/service/rest/inboxActivity";
    /**
     * Number of messages asked for per request. A reply shorter than this marks the end of the
     * inbox.
     */
    private static final int PAGE_SIZE = 20;

    private static MessagesDataHandler instance;

    // the same list for the handler's lifetime: the adapters keep it
    private final List<MessageData> messages = new ArrayList<>();
    /**
     * Only one listener is held; setListener replaces it, and without one every result and failure
     * is dropped.
     */
    private MessagesListener listener;
    private int unreadMsgCount;
    private boolean hasMoreMessages = true;
    public boolean isLoadingMoreMessages;

    private MessagesDataHandler() {
    }

    public static MessagesDataHandler getInstance() {
        if (instance == null) {
            instance = new MessagesDataHandler();
        }
        return instance;
    }

    public interface MessagesListener {
        void onMessagesLoaded(int startIndex, int count, List<MessageData> messageData);

        void onMessagesDeleted(List<MessageData> deletedMessages);

        void onMessagesFailedToLoad(String errorMessage);
    }

    public void setListener(MessagesListener listener) {
        this.listener = listener;
    }

    public List<MessageData> getMessages() {
        return messages;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /**
     * Clears the list in place instead of replacing it, and drops the listener so replies still in
     * flight report to nobody.
     */
    public void reset() {
        messages.clear();
        unreadMsgCount = 0;
        hasMoreMessages = true;
        isLoadingMoreMessages = false;
        listener = null;
    }

    public void loadFreshMessages(IthubaApp application, Context context) {
        requestMessages(application, context, 0, true);
    }

    /**
     * Does nothing while a request is pending or after a short page. The offset is the number of
     * messages already held, e.g. 40 held gives offset 40.
     */
    public void loadMessages(IthubaApp application, Context context) {
        if (isLoadingMoreMessages || !hasMoreMessages) {
            return;
        }
        requestMessages(application, context, messages.size(), false);
    }

    /**
     * Sets the loading flag before sending. loadFreshMessages does not check that flag, so a fresh
     * load can start while a page request is still open.
     */
    private void requestMessages(IthubaApp application, final Context context, int offset, final boolean fresh) {
        isLoadingMoreMessages = true;
        JSONObject request = WeaverServices.getAuthJSON();
        try {
            request.put(Constants.offset, offset);
            request.put(Constants.limit, PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GsonRequest<String> inboxRequest = new GsonRequest<>(INBOX_URL, request, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so a malformed body does not leave paging blocked.
                isLoadingMoreMessages = false;
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt gives 0 when the key is absent, so a reply without an error code is
                    // treated as success.
                    if (object.optInt(Constants.errorCode) != 0) {
                        failed(errorMessage(object, context));
                        return;
                    }
                    onMessagesReceived(object, fresh);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed(context.getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isLoadingMoreMessages = false;
                failed(context.getString(R.string.something_went_wrong));
            }
        });
        application.addToRequestQueue(inboxRequest, "playerInbox", context);
    }

    /**
     * A message whose inboxId is already held only has its status copied over and is not added
     * again. Example: a fresh load returns 3 messages, 2 of them known, so 1 is inserted at index
     * 0 and the listener gets (0, 1, [that message]).
     */
    private void onMessagesReceived(JSONObject object, boolean fresh) throws JSONException {
        JSONArray list = object.optJSONArray("plrInboxList");
        List<MessageData> received = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; list != null && i < list.length(); i++) {
            MessageData data = gson.fromJson(list.getJSONObject(i).toString(), MessageData.class);
            MessageData known = find(data.inboxId);
            if (known == null) {
                received.add(data);
            } else {
                known.status = data.status;
            }
        }
        boolean firstPage = messages.isEmpty();
        int startIndex = fresh ? 0 : messages.size();
        // A fresh load puts new messages at the top; a page load appends them at the end.
        messages.addAll(startIndex, received);
        // On a fresh reload of a non-empty list the flag keeps its value. Otherwise a reply of
        // fewer than PAGE_SIZE items, e.g. 12, ends paging, while 20 keeps it going.
        if (!fresh || firstPage) {
            hasMoreMessages = list != null && list.length() >= PAGE_SIZE;
        }
        // Uses the server's count when it is sent; otherwise it counts unread statuses in the
        // local list.
        unreadMsgCount = object.has("unreadMsgCount") ? object.getInt("unreadMsgCount") : countUnread();
        if (listener != null) {
            // Reports only the newly added messages. Status updates to known messages change the
            // objects in place and raise no callback.
            listener.onMessagesLoaded(startIndex, received.size(), received);
        }
    }

    /**
     * Returns early unless the message is currently unread. It marks the message read and lowers
     * the counter, floored at 0, before the request is sent, and nothing reverts this if the
     * request fails.
     */
    public void messagesRead(MessageData message, IthubaApp application, Context context) {
        if (!Constants.unread.equalsIgnoreCase(message.status)) {
            return;
        }
        message.status = Constants.read;
        unreadMsgCount = Math.max(0, unreadMsgCount - 1);
        List<MessageData> read = new ArrayList<>();
        read.add(message);
        inboxActivity(read, Constants.read, application, context, null);
    }

    public void deleteMessages(final List<MessageData> toDelete, IthubaApp application, Context context) {
        // Copies the caller's list, so later changes to it cannot affect what is sent or removed.
        final List<MessageData> deleted = new ArrayList<>(toDelete);
        inboxActivity(deleted, Constants.delete, application, context, new Runnable() {
            @Override
            public void run() {
                messages.removeAll(deleted);
                // Recounts instead of decrementing, because the deleted messages may have been
                // read or unread.
                unreadMsgCount = countUnread();
                if (listener != null) {
                    listener.onMessagesDeleted(deleted);
                }
            }
        });
    }

    /**
     * Sends every id in a single request. When onSuccess is null the reply is not acted on;
     * failures are reported only when a success action is given.
     */
    private void inboxActivity(List<MessageData> list, String activity, IthubaApp application,
                               final Context context, final Runnable onSuccess) {
        JSONObject request = WeaverServices.getAuthJSON();
        try {
            JSONArray ids = new JSONArray();
            for (MessageData data : list) {
                ids.put(data.inboxId);
            }
            request.put(Constants.inboxIdList, ids);
            request.put(Constants.activity, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GsonRequest<String> activityRequest = new GsonRequest<>(INBOX_ACTIVITY_URL, request, String.class, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (onSuccess == null) return; // read receipts fail silently
                    if (object.optInt(Constants.errorCode) != 0) {
                        failed(errorMessage(object, context));
                    } else {
                        onSuccess.run();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (onSuccess != null) failed(context.getString(R.string.something_went_wrong));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (onSuccess != null) failed(context.getString(R.string.something_went_wrong));
            }
        });
        application.addToRequestQueue(activityRequest, "inboxActivity", context);
    }

    /**
     * Linear scan of the cached list. Messages with a null inboxId never match.
     */
    private MessageData find(String inboxId) {
        for (MessageData data : messages) {
            if (data.inboxId != null && data.inboxId.equals(inboxId)) {
                return data;
            }
        }
        return null;
    }

    private int countUnread() {
        int count = 0;
        for (MessageData data : messages) {
            if (Constants.unread.equalsIgnoreCase(data.status)) count++;
        }
        return count;
    }

    private String errorMessage(JSONObject object, Context context) {
        // Prefers "respMsg" and falls back to the errorMessage key. If both are absent or empty,
        // the result is "" and the generic text is used.
        String message = object.optString("respMsg", object.optString(Constants.errorMessage));
        return message.isEmpty() ? context.getString(R.string.something_went_wrong) : message;
    }

    /**
     * Without a listener, failures are dropped.
     */
    private void failed(String message) {
        if (listener != null) {
            listener.onMessagesFailedToLoad(message);
        }
    }
}
