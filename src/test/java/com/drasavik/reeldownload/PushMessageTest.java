/*
 * Robolectric tests of the push messaging service. The deliver helper hands payload bundles to a
 * freshly created service, then reads back every notification posted to the app's
 * NotificationManager. For each one it checks the channel, title and text, and collects the Intent
 * its content PendingIntent would start. One test shows that a "vid" subtitle leads to
 * PlayerScreenNoti with the video extras, while another subtitle leads to SplashScreen. The other
 * test checks the log lines the service writes under the FirebaseMessaging tag after a new token
 * arrives.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A push message becomes a notification; a new token subscribes to the app's topics. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Only the subtitle varies between messages. The video test relies on param1 coming back as
     * the "url" extra and image as the "topic" extra.
     */
    static Bundle message(String subtitle) {
        Bundle data = new Bundle();
        data.putString("title", "New clip");
        data.putString("message", "Watch it now");
        data.putString("subtitle", subtitle);
        data.putString("param1", "https://videos.example/v/snack-101.mp4");
        data.putString("image", "sn101");
        return data;
    }

    /** Hands each message to the service as the push service would; returns the intents its notifications open. */
    static List<Intent> deliver(Bundle... messages) {
        // create() runs the service's onCreate before any message is delivered, as a real start
        // would.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (Bundle m : messages) service.onMessageReceived(new RemoteMessage(m));
        // Notifications from every message passed to this call pile up in the shadow manager, so
        // all of them are checked below.
        NotificationManager nm = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Intent> opened = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            assertEquals("CHANNEL_NO_1", n.getChannelId());
            assertEquals("New clip", n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Watch it now", n.extras.getString(Notification.EXTRA_TEXT));
            // getSavedIntent exposes the Intent wrapped in the PendingIntent, so the target can be
            // inspected without launching it.
            opened.add(shadowOf(n.contentIntent).getSavedIntent());
        }
        return opened;
    }

    @Test
    public void videoMessageOpensTheNotificationPlayerOthersTheSplash() {
        // Two messages give two notifications. The test does not assume the order
        // getAllNotifications returns them in.
        List<Intent> opened = deliver(message("vid"), message("news"));
        assertEquals(2, opened.size());
        // videoFirst decides which index holds the player intent; the other index must then be the
        // splash.
        boolean videoFirst = opened.get(0).getComponent().getClassName().equals(PlayerScreenNoti.class.getName());
        Intent video = opened.get(videoFirst ? 0 : 1);
        assertEquals(PlayerScreenNoti.class.getName(), video.getComponent().getClassName());
        assertEquals("https://videos.example/v/snack-101.mp4", video.getStringExtra("url"));
        assertEquals("sn101", video.getStringExtra("topic"));
        // The default passed is true, so assertFalse only passes if the service put the extra
        // explicitly as false.
        assertFalse(video.getBooleanExtra("share", true));
        assertFalse(video.getBooleanExtra("local", true));
        assertEquals(SplashScreen.class.getName(), opened.get(videoFirst ? 1 : 0).getComponent().getClassName());
    }

    @Test
    public void newTokenSubscribesToProdAndProdNew() {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-1");
        List<String> subscribed = new ArrayList<>();
        // Messages are collected in logging order, so the list equality checks both that order and
        // that nothing else was logged under this tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseMessaging")) subscribed.add(item.msg);
        assertEquals(List.of("subscribed to prod", "subscribed to prodNew"), subscribed);
    }
}
