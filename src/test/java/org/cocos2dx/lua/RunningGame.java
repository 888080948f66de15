package org.cocos2dx.lua;

import com.evvedor.FcmPush;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The game as Android runs it: MainActivity launched by start() in a new process, Lua not yet
 * listening, and destroyed after the test.
 */
public class RunningGame extends ExternalResource {
    public ActivityController<MainActivity> controller;

    public MainActivity start() {
        FcmPush.isReceiveLuaNotify = false;
        MainActivity.fcmToken = "";
        MainActivity.networkStateStr = "";
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Override
    protected void after() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** What reached Lua in this test, as "<function id>:<value>", read from the bridge's log. */
    public static List<String> luaCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }
}
