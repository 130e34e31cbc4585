/*
 * Keeps the app lock running as a foreground service. onCreate posts the service's notification,
 * builds one LockWatcher and starts a poll that reschedules itself on a Handler. Each poll takes
 * the newest foreground-move event from usage stats and passes its package to the watcher.
 * onDestroy stops the poll before it unregisters the watcher, so no poll reaches the watcher after
 * teardown.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.R;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.monitor.LockWatcher;

/**
 * Foreground service of the app lock: polls the foreground package from UsageStatsManager and
 * reports it to the one LockWatcher, which opens the unlock screen for a locked package.
 */
public class AppsLockService extends Service {
    private LockWatcher lockWatcher;
    private final Handler handler = new Handler();
    /**
     * The no-argument Handler uses the looper of the thread that created the service, so polls run
     * there. The runnable posts itself again every 500 ms until onDestroy removes it.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            String packageName = getForegroundPackage();
            // A null result means no foreground move in the last 10 s, or no usage access. In that
            // case the watcher is simply not called this round.
            if (packageName != null) {
                lockWatcher.onPackageChanged(packageName);
            }
            handler.postDelayed(this, 500);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android 8 and later a notification must name an existing channel. The channel is
        // therefore created before startForeground uses "AppsLock".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("AppsLock", getString(R.string.lock_title), NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(1003, new NotificationCompat.Builder(this, "AppsLock")
                .setSmallIcon(R.drawable.ic_lock).setContentTitle(getString(R.string.lock_title)).build());
        // The watcher must be set before the first poll runs. post only queues the runnable, which
        // first runs after onCreate returns.
        lockWatcher = new LockWatcher(this);
        handler.post(pollRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed. The intent may then be null,
        // and it is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollRunnable);
        lockWatcher.unregister();
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The package of the last MOVE_TO_FOREGROUND event of the past 10 s, or null when there is
     * none (or no usage access).
     */
    private String getForegroundPackage() {
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) return null;
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        // Events arrive in time order, so each match overwrites the earlier ones and the most
        // recent foreground app wins.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
