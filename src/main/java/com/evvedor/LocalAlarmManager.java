/*
 * Keeps one reminder alarm in static fields and schedules or cancels it through AlarmManager,
 * delivering to LocalPushReceiver with the notice id, title, text and subtext as extras.
 * CreateAlarm stores the reminder and sets a deadline time_ seconds ahead. setReminder(true) then
 * schedules the alarm reminder_ seconds from now only while that deadline is still in the future.
 * setReminder(false) cancels it and moves the deadline time_ seconds past the current moment. init
 * must run first because it supplies the context that every alarm call uses, and all alarms share
 * request code 99, so this class keeps at most one pending.
 */
package com.evvedor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.utils.CCLog;

import java.util.Calendar;

public class LocalAlarmManager {
    public static String PushAction = "com.evvedor.PushAction";
    public static Context STATIC_REF = null;
    /**
     * Created lazily under double-checked locking; volatile makes the constructed instance visible
     * to other threads.
     */
    private static volatile LocalAlarmManager instance = null;
    private static int noticeId_ = 0;
    private static int time_ = 0;
    private static int reminder_ = 0;
    private static String contentText_;
    private static String contentTitle_ = "";
    private static String subText_ = "";

    private static boolean isGooglePlayServiceAvailable_ = true;

    private static long lastMillisTs_ = 0;

    public static LocalAlarmManager getInstance() {
        if (instance == null) {
            synchronized (LocalAlarmManager.class) {
                if (instance == null) {
                    instance = new LocalAlarmManager();
                }
            }
        }
        return instance;
    }

    public void init(Context activity, boolean isGooglePlayServiceAvailable) {
        STATIC_REF = activity;
        LocalAlarmManager.isGooglePlayServiceAvailable_ = isGooglePlayServiceAvailable;
        lastMillisTs_ = getCurrentTime(0);
    }

    //reminder_  单位秒 间隔多少秒进行提醒  noticeId_ 对应一种通知  contentTitle_ 标题  contentText_ 通知内容 subText_ 通知详情
    public static void CreateAlarm(int time, int reminder, int noticeId, String contentTitle, String contentText, String subText) {
        time_ = time;
        // Debug builds shorten the deadline window to 30 seconds whatever time argument is passed.
        if(CCLog.DEBUG) time_ = 30;
        reminder_ = reminder;
        noticeId_ = noticeId;
        contentTitle_ = contentTitle;
        contentText_ = contentText;
        subText_ = subText;
        // Example: a call at 10:00:00 with time 3600 sets the deadline to 11:00:00.
        lastMillisTs_ = LocalAlarmManager.getInstance().getCurrentTime(time_);//活动触发时间
        CCLog.e("LocalAlarmManager:","LocalAlarmManager time_::"+ time_);
        CCLog.e("LocalAlarmManager:","LocalAlarmManager reminder_::"+ reminder_);
        CCLog.e("LocalAlarmManager:","LocalAlarmManager noticeId_::"+ noticeId_);
        CCLog.e("LocalAlarmManager:","LocalAlarmManager contentTitle_::"+ contentTitle_);
        CCLog.e("LocalAlarmManager:","LocalAlarmManager contentText_::"+ contentText_);
        CCLog.e("LocalAlarmManager:","LocalAlarmManager subText_::"+ subText_);
    }

    public void setReminder(boolean reminderOrCanceller)
    {
        // Nothing happens until CreateAlarm has stored a positive notice id, so the initial 0
        // disables both scheduling and cancelling.
        if(noticeId_<=0)return;
        if (reminderOrCanceller) {
            long curTime_ = getCurrentTime(0);
            // Continuing the example, setReminder(true) at 10:20 with reminder 600 schedules the
            // alarm for 10:30, while a call at 11:05 is past the deadline and only logs.
            if(curTime_< lastMillisTs_) {
                CCLog.e("LocalAlarmManager::", "LocalAlarmManager addAlarmExt Build.VERSION.SDK_INT::" + Build.VERSION.SDK_INT + " Build.VERSION_CODES.O::"+Build.VERSION_CODES.O);
                addAlarmExt();
            }else{
                CCLog.e("LocalAlarmManager::", "LocalAlarmManager addAlarmExt curTime::" + curTime_ + "  lastMillisTs_::" + lastMillisTs_);
            }
        } else {
            // Cancelling restarts the window, so a later setReminder(true) works again for another
            // time_ seconds counted from this moment.
            lastMillisTs_ = getCurrentTime(time_);
            CCLog.e("LocalAlarmManager::", "LocalAlarmManager delAlarmExt Build.VERSION.SDK_INT::" + Build.VERSION.SDK_INT + " Build.VERSION_CODES.O::"+Build.VERSION_CODES.O);
            delAlarmExt();
        }
    }

    /**
     * Works like addAlarmExt but without the resolveActivity check, and it is skipped when the
     * title is null.
     */
    private void addAlarm() {
        if (contentTitle_ != null) {
            AlarmManager alarmMgr = (AlarmManager) STATIC_REF.getSystemService(Context.ALARM_SERVICE);
            Intent reminderIntent = new Intent(STATIC_REF, LocalPushReceiver.class);
            reminderIntent.putExtra("noticeId", noticeId_);
            reminderIntent.putExtra("contentTitle", contentTitle_);
            reminderIntent.putExtra("contentText", contentText_);
            reminderIntent.putExtra("subText", subText_);
            // Request code 99 and the same target class make this PendingIntent match the ones in
            // the other methods, and FLAG_UPDATE_CURRENT replaces the extras of an existing one
            // instead of creating another.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(STATIC_REF, 99, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, reminder_);
            alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }

    }

    private void delAlarm() {
        AlarmManager alarmMgr = (AlarmManager) STATIC_REF.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(STATIC_REF, LocalPushReceiver.class);
        reminderIntent.putExtra("noticeId", noticeId_);
        reminderIntent.putExtra("contentTitle", contentTitle_);
        reminderIntent.putExtra("contentText", contentText_);
        reminderIntent.putExtra("subText", subText_);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(STATIC_REF, 99, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(alarmIntent);
    }

    private void addAlarmExt() {
        AlarmManager mAlarmManager = (AlarmManager)STATIC_REF.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(STATIC_REF, LocalPushReceiver.class);
        reminderIntent.putExtra("noticeId", noticeId_);
        reminderIntent.putExtra("contentTitle", contentTitle_);
        reminderIntent.putExtra("contentText", contentText_);
        reminderIntent.putExtra("subText", subText_);
        // Scheduling goes ahead only when resolveActivity yields a component; otherwise only false
        // is logged.
        if (reminderIntent.resolveActivity(STATIC_REF.getPackageManager()) != null) {
            //设置广播.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(STATIC_REF, 99, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            // The trigger is absolute wall-clock time reminder_ seconds ahead, RTC_WAKEUP wakes
            // the device, and on newer API levels set lets the system deliver later than asked.
            calendar.add(Calendar.SECOND, reminder_);
            if (mAlarmManager != null) {
                try {
                    mAlarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),  alarmIntent);
                }catch (Exception e){
                    CCLog.e("LocalAlarmManager::", "addAlarmO::ERROR");
                }
            }
            CCLog.e("LocalAlarmManager::", "addAlarmO::true");
        } else {
            CCLog.e("LocalAlarmManager::", "addAlarmO::false");
        }

    }

    private void delAlarmExt() {
        AlarmManager mAlarmManager = (AlarmManager)STATIC_REF.getSystemService(Context.ALARM_SERVICE);
        Intent reminderIntent = new Intent(STATIC_REF, LocalPushReceiver.class);
        reminderIntent.putExtra("noticeId", noticeId_);
        reminderIntent.putExtra("contentTitle", contentTitle_);
        reminderIntent.putExtra("contentText", contentText_);
        reminderIntent.putExtra("subText", subText_);
        if (reminderIntent.resolveActivity(STATIC_REF.getPackageManager()) != null) {
            // PendingIntent matching ignores extras, so cancel finds the alarm even if the stored
            // texts changed after it was set.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(STATIC_REF, 99, reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mAlarmManager.cancel(alarmIntent);
            CCLog.e("LocalAlarmManager::", "delAlarmO::true");
        }else{
            CCLog.e("LocalAlarmManager::", "delAlarmO::false");
        }
    }

    //当前时间加 deltaTime 秒后的毫秒数
    private long getCurrentTime(int deltaTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.SECOND, deltaTime);
        return calendar.getTimeInMillis();
    }
}
