/*
 * Launches MainActivity through setup() and checks what onCreate wires up. Both MainActivity and
 * LocalAlarmManager hold the activity in STATIC_REF, both notification channels exist, ads
 * initialisation has finished, and the network receiver is registered. A full teardown then
 * unregisters that receiver. RunningGame is not used here, so the activity's whole life stays
 * under this test's control.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.net.ConnectivityManager;

import com.evvedor.LocalAlarmManager;
import com.evvedor.NetWorkStateReceiver;
import com.evvedor.NotificationUtils;
import com.mopub.MopubAdMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric records the activity's registerReceiver on the application. The search looks for
     * a NetWorkStateReceiver whose filter holds CONNECTIVITY_ACTION.
     */
    private static boolean networkReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof NetWorkStateReceiver
                    && wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startJoinsPushAlarmsAdsAndNetworkState() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertSame(activity, MainActivity.STATIC_REF);
        assertSame(activity, LocalAlarmManager.STATIC_REF);
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID));
        assertNotNull(manager.getNotificationChannel(NotificationUtils.IOS_CHANNEL_ID));
        assertEquals(29, activity.getApplicationInfo().targetSdkVersion);
        boolean initFinished = false;
        // Initialisation counts as finished only if a MopubAdMgr log line mentions
        // onInitializationFinished by the time setup() returns.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MopubAdMgr.TAG)) {
            initFinished |= item.msg.contains("onInitializationFinished");
        }
        assertTrue(initFinished);
        assertTrue(networkReceiverRegistered());

        // Pausing, stopping and destroying runs onDestroy, which must unregister the receiver.
        controller.pause().stop().destroy();
        assertFalse(networkReceiverRegistered());
    }
}
