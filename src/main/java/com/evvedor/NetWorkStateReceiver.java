/*
 * Turns connectivity-change broadcasts into an "online|type" string and reports it only when the
 * state changes, for example "true|1" when Wi-Fi connects and "false|-1" when the network drops.
 * The string goes to Lua through FcmPush once it accepts notifications; otherwise it is left in
 * MainActivity.networkStateStr. Change detection rests on previousNetType, which holds the last
 * reported type.
 */
package com.evvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.utils.CCLog;

import org.cocos2dx.lua.MainActivity;

/*网络状态监听 使用广播的方式
* 使用监听有变化才通知
 * */
public class NetWorkStateReceiver extends BroadcastReceiver
{

    /**
     * Both fields belong to the instance, so repeats are suppressed only across broadcasts
     * delivered to the same receiver object.
     */
    private boolean isNetOnLine = false;
    /**
     * -1 means no network was reported; any other value is a ConnectivityManager type constant.
     */
    private int previousNetType=-1;
    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        CCLog.e("NetWorkState","action::"+action);
        if (action.equals(ANDROID_NET_CHANGE_ACTION)) {
            NetworkInfo currentNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            NetworkInfo otherNetworkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_OTHER_NETWORK_INFO);
            // True when this broadcast reports a switch to a backup network after the previous one
            // failed.
            boolean isFailover = intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
            // Loss of all connectivity is reported every time, even when the last report was
            // already offline.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                previousNetType =-1;
                isNetOnLine = false;
                try
                {
                    String str = isNetOnLine + "|"+previousNetType;
                    CCLog.e("NetWorkState","1 onReceive:" + str);
                    // An exception from the Lua bridge is swallowed, so a failed hand-off does not
                    // escape onReceive.
                    if(FcmPush.isReceiveLuaNotify) {
                        FcmPush.pushNetWorkStrToLua(str);
                    }else {
                        MainActivity.networkStateStr = str;
                    }
                }catch (Exception e){

                }
            } else {
                isNetOnLine = true;
                // A connect event that is not a failover, while another network is also described,
                // is skipped without a report, though isNetOnLine has already been set.
                if(!isFailover && otherNetworkInfo!=null) return;
                if(currentNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI)
                {//wifi
                    // Wi-Fi is reported only when it was not the last reported type and the
                    // network is connected; a Wi-Fi event that is not connected changes nothing.
                    if(previousNetType!=ConnectivityManager.TYPE_WIFI )
                    {
                        if(currentNetworkInfo.isConnected()){//是否 连接上 wifi
                            previousNetType = ConnectivityManager.TYPE_WIFI;
                            try
                            {
                                String str = isNetOnLine + "|"+previousNetType;
                                CCLog.e("NetWorkState","2 onReceive:" + str);
                                if(FcmPush.isReceiveLuaNotify) {
                                    FcmPush.pushNetWorkStrToLua(str);
                                }else {
                                    MainActivity.networkStateStr = str;
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }else
                {//mobile gprs
                    // Any other type is reported as TYPE_MOBILE, and only after Wi-Fi or no
                    // network, so mobile-to-mobile events stay silent. With previousNetType
                    // already mobile, even a disconnected event is ignored.
                    if(previousNetType ==ConnectivityManager.TYPE_WIFI || previousNetType==-1)
                    {
                        if(currentNetworkInfo.isConnected())
                        {//是否 启动gprs
                            previousNetType = ConnectivityManager.TYPE_MOBILE;
                            try
                            {
                                String str = isNetOnLine + "|"+previousNetType;
                                CCLog.e("NetWorkState","3 onReceive:" + str);
                                if(FcmPush.isReceiveLuaNotify) {
                                    FcmPush.pushNetWorkStrToLua(str);
                                }else {
                                    MainActivity.networkStateStr = str;
                                }
                            }catch (Exception e){

                            }
                        }else
                        {
                            previousNetType = -1;
                            isNetOnLine = false;
                            try
                            {
                                // Offline resets previousNetType, so the next mobile connection
                                // is reported.
                                String str = "false|-1";
                                CCLog.e("NetWorkState","4 onReceive:" + str);
                                if(FcmPush.isReceiveLuaNotify) {
                                    FcmPush.pushNetWorkStrToLua(str);
                                }else {
                                    MainActivity.networkStateStr = str;
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }

            }
        }
    }
}
