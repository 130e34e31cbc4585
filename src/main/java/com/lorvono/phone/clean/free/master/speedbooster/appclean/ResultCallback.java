/*
 * Completion listener for a task with no result. It keeps the activity it was given and does
 * nothing when the task finishes.
 */
package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class ResultCallback implements OnCompleteListener<Void> {

    final ActivityPhoneCleaner activity;

    ResultCallback(ActivityPhoneCleaner cleaner) {

        this.activity = cleaner;

    }

    @Override
    public void onComplete(Task<Void> result) {
    }

}
