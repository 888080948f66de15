package org.cocos2dx.lua;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.evvedor.LocalAlarmManager;
import com.evvedor.NetWorkStateReceiver;
import com.evvedor.NotificationUtils;
import com.mopub.MopubAdMgr;
import com.utils.CCLog;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: joins push notifications, reminder alarms, network state and ads to the
 * Lua side. A reminder is set while the game is in the background and cancelled when it returns.
 */
public class MainActivity extends Cocos2dxActivity {
    private static final String TAG = "MainActivity";

    /** Values that arrive before Lua listens; FcmPush hands them on when Lua registers. */
    public static String fcmToken = "";
    public static String networkStateStr = "";
    public static Context STATIC_REF = null;
    public static NotificationUtils mNotificationUtils = null;

    private NetWorkStateReceiver netWorkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        STATIC_REF = this;
        mNotificationUtils = new NotificationUtils(this);
        LocalAlarmManager.getInstance().init(this, true);
        MopubAdMgr.getInstance().init(this);

        netWorkStateReceiver = new NetWorkStateReceiver();
        registerReceiver(netWorkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        CCLog.e(TAG, "MainActivity onCreate: notification channels created, ads initialising, network receiver registered");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalAlarmManager.getInstance().setReminder(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalAlarmManager.getInstance().setReminder(true);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netWorkStateReceiver);
        MopubAdMgr.getInstance().onDestroy();
        super.onDestroy();
    }
}
