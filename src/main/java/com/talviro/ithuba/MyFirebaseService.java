/*
 * Receives Firebase Cloud Messaging tokens and data messages and turns them into notifications or
 * in-app broadcasts. A new token is saved in UserPref, then the device subscribes to a fixed topic
 * and only logs the outcome. A data message carrying click_action becomes a notification that
 * opens SplashActivity. Any other data message is always sent as a local broadcast, and is also
 * shown as a notification when BaseActivity.isVisible is false. sendNotification builds and posts
 * every notification; getRequestCode gives game messages their own PendingIntent request code.
 */
package com.talviro.ithuba;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talviro.ithuba.preferences.UserPref;
import com.talviro.ithuba.ui.activities.BaseActivity;
import com.talviro.ithuba.ui.activities.SplashActivity;
import com.talviro.ithuba.util.Constants;
import com.talviro.ithuba.util.Utils;

public class MyFirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        // The token is stored before the topic subscription, so it is saved even if subscribing
        // fails.
        super.onNewToken(s);
        Utils.printError("FBTOKEN :" +s);
        UserPref.getInstance(this).setFirebaseToken(s);
        FirebaseMessaging.getInstance().subscribeToTopic("android_release")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Success and failure differ only in the logged text; nothing retries or
                        // records the result.
                        String msg = getString(R.string.msg_subscribed);
                        if (!task.isSuccessful()) {
                            msg = getString(R.string.msg_subscribe_failed);
                        }
                        Utils.printLog(msg);
                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Utils.printError("Notification : " +remoteMessage.getData().toString());
        // A message with an empty data map does nothing here, so a notification-only payload gets
        // no handling in this method.
        if (remoteMessage.getData().size() > 0) {
            // Only whether the click_action key exists picks the branch; its value is not checked
            // at this point.
            if (remoteMessage.getData().containsKey("click_action")) {
                String body = remoteMessage.getData().get("body");
                String title = remoteMessage.getData().get("title");
                String time = remoteMessage.getData().get("time");
                String click_action = remoteMessage.getData().get("click_action");
                String gameName = remoteMessage.getData().get("gameName");
                Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, an existing SplashActivity in the task is reused
                // and the activities above it are cleared, rather than a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setAction(Constants.notificationClick);
                // The body goes under the errorMessage key because sendNotification reads that key
                // for its text in both branches.
                intent.putExtra("errorMessage", body);
                intent.putExtra("title", title);
                intent.putExtra("time", time);
                intent.putExtra("click_action", click_action);
                intent.putExtra("gameName", gameName);
                intent.putExtra("image", remoteMessage.getData().get("image"));
                intent.putExtra("gameInfo", remoteMessage.getData().get("gameInfo"));

                // Base 101 is used for GAME_PLAY (case-insensitive) and 201 for anything else; the
                // per-game offset is then added in getRequestCode.
                sendNotification(intent, getRequestCode(gameName, click_action.equalsIgnoreCase("GAME_PLAY")));

            } else {
                // This intent names no component and serves both as the local broadcast and as the
                // notification's content intent.
                Intent intent = new Intent();
                intent.setAction(Constants.popupMessage);
                String body = remoteMessage.getData().get("errorMessage");
                String action = remoteMessage.getData().get("errorCode");
                String title = remoteMessage.getData().get("title");
                String time = remoteMessage.getData().get("time");

                intent.putExtra("errorMessage", body);
                intent.putExtra("title", title);
                intent.putExtra("errorCode", action);
                intent.putExtra("time", time);
                intent.putExtra("image", remoteMessage.getData().get("image"));

                // The notification is skipped while a BaseActivity is visible, since the broadcast
                // below is enough then.
                if (!BaseActivity.isVisible) {
                    sendNotification(intent, 0);
                }
                // Sent in every case, so listeners get the popup whether or not a notification was
                // posted.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }


    private void sendNotification(Intent intent, int code) {
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is only added from API 23 upward; older levels get FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), code,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(getApplicationContext(), code,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        // The large launcher icon is set only on exactly API 21 and API 23.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        }

        if (intent.getStringExtra("image") != null) {
            // The image download runs in the messaging service's callback, which Firebase calls
            // off the main thread.
            Bitmap bm = Utils.getBitmapfromUrl(intent.getStringExtra("image"));
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(bm)
                    .setSummaryText(intent.getStringExtra("errorMessage")));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(intent.getStringExtra("errorMessage")));
        }


        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("errorMessage"))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setGroupSummary(true)
                .setGroup(Constants.NOTIFICATION_GROUP_KEY)
                .setContentIntent(pendingIntent);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            // The channel is recreated on every call; creating a channel whose id already exists
            // leaves its settings as they were.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String id = "ithuba";
                String descr = "Ithuba desc";
                int importance = NotificationManager.IMPORTANCE_HIGH;

                NotificationChannel notificationChannel = new NotificationChannel(id, descr, importance);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
                notificationBuilder.setChannelId(id);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // Ids come from the current time in milliseconds cut to an int, so notifications
            // replace each other only when posted in the same millisecond.
            notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
        }
    }

    /**
     * Different codes keep separate PendingIntents, so FLAG_UPDATE_CURRENT does not overwrite
     * another game's extras. If Utils.getRequestGameCode returned 5, a play message would get 106
     * and a result message 206.
     */
    private int getRequestCode(String gameName, boolean gamePlay) {
        int GAME_RESULT = 201;
        int GAME_PLAY = 101;
        int requestCode = gamePlay ? GAME_PLAY : GAME_RESULT;

        requestCode += Utils.getRequestGameCode(gameName);
        return requestCode;
    }
}
