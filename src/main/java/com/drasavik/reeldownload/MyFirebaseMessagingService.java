/*
 * Turns each incoming Firebase data message into a high-priority notification and keeps the device
 * subscribed to two topics. The "subtitle" value picks the tap target: "vid" opens
 * PlayerScreenNoti with the video URL and image as extras, and anything else opens SplashScreen.
 * On Android O and later a notification channel is registered first, and the builder is bound to
 * that same channel id. When the token is refreshed, the subscriptions are renewed.
 */
package com.drasavik.reeldownload;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.core.app.NotificationCompat;

import java.util.Random;

import josh.video.download.without.watermark.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getData() yields null for absent keys, so title, message or subtitle may be null; a null
        // subtitle falls through to the SplashScreen intent.
        final String message = remoteMessage.getData().get("message");
        final String title = remoteMessage.getData().get("title");
        final String activityToLaunch = remoteMessage.getData().get("subtitle");

        Intent resultIntent  = new Intent(this, SplashScreen.class);

        // The constant is compared on the left so a null subtitle gives false instead of throwing.
        if ("vid".equals(activityToLaunch)) {
            resultIntent  = new Intent(this, PlayerScreenNoti.class);
            String movie = remoteMessage.getData().get("param1");
            String image = remoteMessage.getData().get("image");
            resultIntent.putExtra("local", false);
            resultIntent.putExtra("topic", image);
            resultIntent.putExtra("share", false);
            resultIntent.putExtra("url", movie);
        }

        // This runs on every message, but re-registering an existing channel id does not create a
        // duplicate channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_NO_1", "General Alert", importance);
            notificationChannel.setDescription("Followers, New Answer, Comment Notification Channel");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // nextInt(8999) returns 0..8998, so ids fall in 1000..9998; a repeated id replaces the
        // earlier notification and reuses its PendingIntent request code.
        int notificationId = new Random().nextInt(8999) + 1000;
        // The notification id doubles as the request code, so separate notifications keep separate
        // pending intents instead of overwriting one another's extras.
        PendingIntent resultPendingIntent  = PendingIntent.getActivity(getApplicationContext(), notificationId, resultIntent , PendingIntent.FLAG_ONE_SHOT);
        // The builder starts with no channel; the channel id is set further down, before build().
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setContentTitle(title);
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentIntent(resultPendingIntent);

        builder.setContentText(message);
        builder.setContentInfo(message);
        // This must match the id of the channel created above, or the notification won't show on
        // Android O and later.
        builder.setChannelId("CHANNEL_NO_1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An empty pattern sets no vibration for this notification.
            long[] arrayOfLong = new long[0];
            builder.setVibrate(arrayOfLong);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // Subscriptions are renewed each time a token is issued, since a new token may not carry
        // the earlier topic registrations.
        FirebaseMessaging.getInstance().subscribeToTopic("prod");
        FirebaseMessaging.getInstance().subscribeToTopic("prodNew");
    }
}
