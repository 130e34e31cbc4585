/*
 * Decides when to show the unlock screen as the current package changes, and keeps just-unlocked
 * packages open for a grace period. onPackageChanged compares each reported package to lastPackage
 * and, for a new package not pending relock, launches ActivityUnlockApp when a password is set and
 * the package is the package installer or a locked app. When an action_application_passed
 * broadcast arrives, the receiver records the package as lastPackage and schedules a RelockTask.
 * Until that task runs, the package stays in pendingRelocks and is let through without checks. The
 * receiver is registered in the constructor and must be removed with unregister.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.monitor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.lorvono.phone.clean.free.master.speedbooster.appclean.database.SuperCleanerDbHelper;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.ActivityUnlockApp;
import com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.storage.LockedAppsStore;

import java.util.Hashtable;
import java.util.List;

/**
 * Launches the unlock screen when a locked package comes to the foreground.
 * Unlocked packages stay open until their relock task has run.
 */
public class LockWatcher implements LockListener
{
    private Context context;
    /**
     * Last package let through or unlocked; reports of that same package again are ignored.
     */
    private String lastPackage = "";
    /**
     * Recently unlocked packages, each mapped to the RelockTask that will drop it; having a key
     * here is what skips the lock check.
     */
    private Hashtable<String,Runnable> pendingRelocks;
    private SuperCleanerDbHelper settings;
    private BroadcastReceiver passedReceiver;
    public LockWatcher(Context context)
    {
        this.context = context;
        pendingRelocks = new Hashtable<>();
        settings = new SuperCleanerDbHelper(context);
        context.registerReceiver(passedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                synchronized (this) {
                    try {
                        // Marking the unlocked package as lastPackage makes later onPackageChanged
                        // calls for it return early.
                        lastPackage = intent.getStringExtra("PACKAGE_UNLOCKED");
                        context.sendBroadcast(
                                new Intent().setAction("action_application_finish").putExtra("FINISH_UNLOCK_ACTIVITY", true));

                        // The timeout is stored in minutes, so 0.5 becomes 30000 ms; without the
                        // policy the grace period is a fixed one second.
                        if (settings.getStaticBoolean("KEY_RE_LOCK_POLICY")) {
                            RelockTask task = new RelockTask(lastPackage);
                            pendingRelocks.put(lastPackage, task);
                            // Handler() binds to the looper of the thread running onReceive, so
                            // the task later runs on that thread.
                            new Handler().postDelayed(task, (long) (settings.getStaticFloat("KEY_RE_LOCK_TIMEOUT") * 60000f));
                        } else {
                            RelockTask task = new RelockTask(lastPackage);
                            pendingRelocks.put(lastPackage, task);
                            new Handler().postDelayed(task, 1000);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new IntentFilter("action_application_passed"), Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregister()
    {
        context.unregisterReceiver(passedReceiver);
    }

    // Returns false while the unlock screen is already among the running tasks
    @SuppressLint("NewApi")
    private boolean isUnlockActivityNotRunning()
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager the screen is treated as absent, so locking still goes ahead.
        if(am == null)
            return true;
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE) ;
        for(ActivityManager.RunningTaskInfo task : tasks)
        {
            if(!(ActivityUnlockApp.class.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())))
            {
                continue;
            }
            else
            {
                return false;
            }

        }
        return true;
    }

    private void launchUnlock(String packageCurrent)
    {
        Intent i = new Intent(context, ActivityUnlockApp.class);
        i.putExtra("PACKAGE_LOCK",packageCurrent);
        // NEW_TASK lets the activity start when the context is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    @Override
    public void onPackageChanged(String packageCurrent)
    {
        synchronized (this)
        {
            if(!packageCurrent.equals(lastPackage))
            {
                if(!pendingRelocks.containsKey(packageCurrent))
                {
                    LockedAppsStore lockedApps = new LockedAppsStore(context);
                    String password  = settings.getStaticString("KEY_PASSWORD");
                    // With no password nothing is locked; lastPackage is left unchanged, so the
                    // check repeats on the next report.
                    if(password == null || password.isEmpty())
                        return;
                    // The package installer is guarded even when it is not in the locked list; the
                    // running-task check keeps a second unlock screen from stacking.
                    if(packageCurrent.equals("com.android.packageinstaller") && isUnlockActivityNotRunning())
                    {
                        launchUnlock(packageCurrent);
                        return; // Don't change lastPackage
                    }
                    else if(lockedApps.isLocked(packageCurrent) && isUnlockActivityNotRunning())
                    {
                        launchUnlock(packageCurrent);
                        return; // Don't change lastPackage
                    }
                }
                //all filters above failed this package is good, set variable
                lastPackage = packageCurrent;
            }
        }

    }

    private class RelockTask implements Runnable  {

        private String packageName;

        RelockTask(String packageName)
        {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            // Ends the grace period: once another package has been reported, returning to this one
            // runs the lock check again.
            pendingRelocks.remove(packageName);
        }
    }
}
