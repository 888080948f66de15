/*
 * Checks NotificationUtils.notify(channelType, notifyId, title, text, subText, pictureUrl) with
 * only the application context, as LocalPushReceiver uses it. Channel type 1 selects
 * ANDROID_CHANNEL_ID and 0 selects IOS_CHANNEL_ID. An empty or null title or text is replaced by
 * string resources, and both appear in the notification's custom content view. The large icon is
 * the picture fetched from the URL, or the launcher icon when there is no URL or the download
 * fails.
 */
package com.evvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.stgame.slots.cash.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilsTest {
    /**
     * These are the exact colours expected at the centre pixel of each image after scaling.
     */
    private static final int LAUNCHER_ORANGE = Color.rgb(255, 140, 0);
    private static final int PICTURE_BLUE = Color.rgb(30, 90, 220);
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationUtils utils = new NotificationUtils(context);

    private ShadowNotificationManager notifications() {
        return shadowOf(context.getSystemService(NotificationManager.class));
    }

    /**
     * Title and content live in the custom RemoteViews rather than the extras. The views are
     * inflated into a throwaway FrameLayout and the TextView is read by id.
     */
    private String text(Notification notification, int viewId) {
        View view = notification.contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    /** The large icon's colour at its centre: blue for the served picture, orange for the launcher icon. */
    private int largeIconColor(int notifyId) {
        Bitmap icon = notifications().getNotification(notifyId).getLargeIcon().getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void emptyTitleAndTextTakeDefaultsAndChannelTypeChoosesChannel() {
        // An empty title and a null text both take the defaults, and channel type 1 picks the
        // Android channel.
        utils.notify(1, 3, "", null, null, null);
        utils.notify(0, 4, "Big win", "Collect it", "vip", null);

        Notification jackpot = notifications().getNotification(3);
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, jackpot.getChannelId());
        assertEquals(context.getString(R.string.default_notification_title0), text(jackpot, R.id.notif_title));
        assertEquals(context.getString(R.string.default_notifcation_content0), text(jackpot, R.id.notif_content));

        Notification slots = notifications().getNotification(4);
        assertEquals(NotificationUtils.IOS_CHANNEL_ID, slots.getChannelId());
        assertEquals("Big win", text(slots, R.id.notif_title));
        assertEquals("Collect it", text(slots, R.id.notif_content));
        // With no picture URL, the large icon comes from the launcher icon.
        assertEquals(LAUNCHER_ORANGE, largeIconColor(4));
    }

    @Test
    public void pictureUrlGivesScaledIconAndFailedDownloadFallsBackToLauncherIcon() throws Exception {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/fcm_icon.png"));
        // Serves the project's own fcm_icon.png on loopback. Port 0 lets the system pick a free
        // port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/picture.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // The server is stopped once both calls return, yet the assertions still see the
            // fetched picture. This means notify downloads before it returns.
            utils.notify(1, 5, "t", "b", null, base + "/picture.png");
            // No context is bound to /missing.png, so the JDK server answers 404 and notify falls
            // back to the launcher icon.
            utils.notify(0, 6, "t", "b", null, base + "/missing.png");
        } finally {
            server.stop(0);
        }
        assertEquals(PICTURE_BLUE, largeIconColor(5));
        assertEquals(LAUNCHER_ORANGE, largeIconColor(6));
    }
}
