/*
 * Callback fed each package name reported as current; LockWatcher implements it.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean.locks.monitor;

public interface LockListener
{
    void onPackageChanged(String packageCurrent);
}
