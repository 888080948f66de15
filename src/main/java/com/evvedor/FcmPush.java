package com.evvedor;

import com.utils.CCLog;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.MainActivity;

/**
 * Lua bridge for the FCM token and the network state. Until Lua hands in its callback ids, both
 * values wait in MainActivity.fcmToken and MainActivity.networkStateStr.
 */
public class FcmPush {
    public static final String TAG = "FcmPush";

    public static boolean isReceiveLuaNotify = false;

    private static int FcmTokenCallbackId = -1;
    private static int NetWorkStateCallbackId = -1;

    /**
     * Called by Lua with its two function ids; what arrived before is handed on at once.
     */
    public static void setLuaNotifyHandler(int FcmTokenId, int NetWorkStateId) {
        FcmTokenCallbackId = FcmTokenId;
        NetWorkStateCallbackId = NetWorkStateId;
        isReceiveLuaNotify = true;
        if (MainActivity.fcmToken != null && MainActivity.fcmToken.length() > 0) {
            pushFCMTokenToLua(MainActivity.fcmToken);
        }
        if (MainActivity.networkStateStr != null && MainActivity.networkStateStr.length() > 0) {
            pushNetWorkStrToLua(MainActivity.networkStateStr);
        }
    }

    public static void pushFCMTokenToLua(String token) {
        CCLog.e(TAG, "FcmPush pushFCMTokenToLua::" + token);
        excLuaCallback(FcmTokenCallbackId, token);
    }

    public static void pushNetWorkStrToLua(String netWorkStr) {
        CCLog.e(TAG, "FcmPush pushNetWorkStrToLua::" + netWorkStr);
        excLuaCallback(NetWorkStateCallbackId, netWorkStr);
    }

    /**
     * Only positive ids reach Lua, on the GL thread of the running MainActivity.
     */
    private static void excLuaCallback(final int callbackId, final String value) {
        if (callbackId > 0 && MainActivity.STATIC_REF instanceof MainActivity) {
            ((MainActivity) MainActivity.STATIC_REF).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, value);
                }
            });
        }
    }
}
