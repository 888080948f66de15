/*
 * Stand-in for the Cocos2d-x plug-in interface of an ads provider (engine code, not rebuilt here):
 * the methods that MopubAdMgr implements.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public interface InterfaceAds {
    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void showAds(int info, int position, int gravity);

    void hideAds(int info);

    void spendPoints(int points);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();
}
