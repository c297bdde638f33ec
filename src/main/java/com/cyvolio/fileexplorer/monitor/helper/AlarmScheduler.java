package com.cyvolio.fileexplorer.monitor.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cyvolio.fileexplorer.monitor.service.BootReceiver;

import java.util.Calendar;

/**
 * Alarms that broadcast an action to BootReceiver. One alarm per action: setting it again
 * replaces the earlier one.
 */
public class AlarmScheduler {

    /**
     * Fires first intervalMs from now, then every intervalMs.
     */
    public static void scheduleRepeating(Context context, String action, long intervalMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMs,
                intervalMs, createBroadcast(context, action));
    }

    /**
     * Fires once a day at hourOfDay o'clock, starting with the next such hour.
     */
    public static void scheduleDaily(Context context, String action, int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, createBroadcast(context, action));
    }

    private static PendingIntent createBroadcast(Context context, String action) {
        Intent intent = new Intent(context, BootReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
