package com.evvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utils.CCLog;

/**
 * The target of LocalAlarmManager's reminder alarm: posts the reminder it carries. It builds its
 * own NotificationUtils, since the activity may be gone when the alarm fires.
 */
public class LocalPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int noticeId = intent.getIntExtra("noticeId", 0);
        String contentTitle = intent.getStringExtra("contentTitle");
        String contentText = intent.getStringExtra("contentText");
        String subText = intent.getStringExtra("subText");
        CCLog.e("LocalPushReceiver", "LocalPushReceiver onReceive noticeId::" + noticeId);
        new NotificationUtils(context).notify(1, noticeId, contentTitle, contentText, subText, null);
    }
}
