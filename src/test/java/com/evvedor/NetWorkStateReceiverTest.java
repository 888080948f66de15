/*
 * Checks that connectivity broadcasts become "connected|type" strings for Lua. TYPE_WIFI (1) gives
 * "true|1", TYPE_MOBILE (0) gives "true|0", and no connectivity gives "false|-1". Before Lua
 * registers through FcmPush the latest string waits in MainActivity.networkStateStr. After
 * registration, each new state goes to the network callback id.
 */
package com.evvedor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.Arrays;

import org.cocos2dx.lua.MainActivity;
import org.cocos2dx.lua.RunningGame;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkStateReceiverTest {
    @Rule
    public final RunningGame game = new RunningGame();
    private MainActivity activity;

    @Before
    public void startGame() {
        activity = game.start();
    }

    /**
     * The detailed and the coarse state are set to match, with subtype 0 and the network marked
     * available.
     */
    private static NetworkInfo network(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * The network info rides under EXTRA_NETWORK_INFO on a CONNECTIVITY_ACTION intent, which
     * matches the filter MainActivity registers.
     */
    private static Intent change(int type, boolean connected) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network(type, connected));
    }

    /**
     * sendBroadcast only queues delivery to MainActivity's receiver. Idling the main looper runs
     * onReceive before the assertions.
     */
    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachLuaOrWaitInMainActivity() {
        broadcast(change(ConnectivityManager.TYPE_WIFI, true));
        // With no Lua ids yet, the Wi-Fi state is only cached.
        assertEquals("true|1", MainActivity.networkStateStr);

        // Registering 32 for network state pushes the cached "true|1" first. Then
        // EXTRA_NO_CONNECTIVITY gives "false|-1" and mobile gives "true|0".
        FcmPush.setLuaNotifyHandler(31, 32);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        broadcast(change(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(Arrays.asList("32:true|1", "32:false|-1", "32:true|0"), RunningGame.luaCalls());
    }

    @Test
    public void onlyChangesAreReported() {
        FcmPush.setLuaNotifyHandler(31, 32);
        // Calls onReceive directly on a fresh receiver, so no looper idling is needed.
        NetWorkStateReceiver receiver = new NetWorkStateReceiver();
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_WIFI, true));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_WIFI, true));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_MOBILE, true)
                .putExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO, network(ConnectivityManager.TYPE_WIFI, true)));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_MOBILE, true));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_MOBILE, true));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_WIFI, true));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_MOBILE, false));
        receiver.onReceive(activity, change(ConnectivityManager.TYPE_MOBILE, true));
        // Repeating the last reported state sends nothing. The five strings come from the first
        // Wi-Fi, one mobile state among the three mobile broadcasts, the return to Wi-Fi, the
        // disconnect and the mobile reconnect.
        assertEquals(Arrays.asList("32:true|1", "32:true|0", "32:true|1", "32:false|-1", "32:true|0"),
                RunningGame.luaCalls());
    }
}
