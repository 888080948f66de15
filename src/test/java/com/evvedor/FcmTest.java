/*
 * Runs the FCM token service and the messaging service inside a started game, and checks what
 * reaches Lua and the notification tray. A token is cached in MainActivity.fcmToken until Lua
 * hands FcmPush its callback ids, and after that it is passed on at once. A message becomes a
 * notification keyed by its "id" value. Each test starts with RunningGame.start(), which empties
 * the cached token and network string, so no earlier test leaves a token to be pushed. Lua calls
 * are read back as "id:value" strings.
 */
package com.evvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;

import org.cocos2dx.lua.MainActivity;
import org.cocos2dx.lua.RunningGame;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {
    @Rule
    public final RunningGame game = new RunningGame();
    private MainActivity activity;

    @Before
    public void startGame() {
        activity = game.start();
    }

    /**
     * Title and body go under the "gcm.n." keys, and "id" and "subText" are plain entries. A null
     * argument is stored as a null value under its key, which the tests use to drop a field.
     */
    private static RemoteMessage message(String title, String body, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", body);
        bundle.putString("id", id);
        bundle.putString("subText", "daily bonus");
        return new RemoteMessage(bundle);
    }

    /**
     * Notifications are read back by their notify id from Robolectric's shadow of the activity's
     * NotificationManager.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class));
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void tokenWaitsInMainActivityUntilLuaRegistersThenGoesStraightToLua() {
        FcmIDServiceExt service = Robolectric.buildService(FcmIDServiceExt.class).create().get();
        // With no Lua ids registered, the token only lands in the static cache and no Lua call is
        // made.
        service.onNewToken("token-1");
        assertEquals("token-1", MainActivity.fcmToken);
        assertTrue(RunningGame.luaCalls().isEmpty());

        // Registering 21 for tokens makes setLuaNotifyHandler push the cached "token-1" to id 21
        // straight away. The next token skips the cache and goes straight through, which gives the
        // two calls in order.
        FcmPush.setLuaNotifyHandler(21, 22);
        service.onNewToken("token-2");
        assertEquals(Arrays.asList("21:token-1", "21:token-2"), RunningGame.luaCalls());
    }

    @Test
    public void messageWithTitleAndBodyIsPostedUnderItsId() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // The string "42" becomes notify id 42, and title, body and subText end up in the
        // notification's extras.
        service.onMessageReceived(message("Jackpot", "Spin now", "42"));

        Notification notification = notifications().getNotification(42);
        assertEquals("Jackpot", title(notification));
        assertEquals("Spin now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("daily bonus", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
    }

    @Test
    public void missingOrBadIdPostsUnderZeroAndMissingTitleOrBodyPostsNothing() {
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // A null id and the non-numeric "abc" both post under id 0, so the second message replaces
        // the first.
        service.onMessageReceived(message("No id", "b", null));
        assertEquals("No id", title(notifications().getNotification(0)));
        service.onMessageReceived(message("Bad id", "b", "abc"));
        assertEquals("Bad id", title(notifications().getNotification(0)));

        // A null title, a null body, or a bundle with no notification keys at all posts nothing.
        // The count of 1 shows that only the id-0 notification was posted.
        service.onMessageReceived(message(null, "b", "5"));
        service.onMessageReceived(message("t", null, "6"));
        Bundle dataOnly = new Bundle();
        dataOnly.putString("id", "7");
        service.onMessageReceived(new RemoteMessage(dataOnly));
        assertNull(notifications().getNotification(5));
        assertNull(notifications().getNotification(6));
        assertNull(notifications().getNotification(7));
        assertEquals(1, notifications().size());
    }
}
