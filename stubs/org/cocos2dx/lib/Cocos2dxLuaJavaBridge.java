/*
 * Stand-in for the Cocos2d-x Lua bridge (the engine's Lua side, not rebuilt here): instead of
 * calling the Lua function, it logs what Lua would receive, under the tag "Cocos2dxLuaJavaBridge",
 * as "<function id>:<value>".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, luaFunctionId + ":" + value);
    }
}
