package com.lorvono.phone.clean.free.master.speedbooster.appclean;

import centop.c.b.a.g.h;

/**
 * Keeps a reference to the activity.
 */
class ResultCallback implements centop.c.b.a.g.c<Void> {

    final ActivityPhoneCleaner activity;

    ResultCallback(ActivityPhoneCleaner cleaner) {

        this.activity = cleaner;

    }

    /**
     * Ignores the result; the body is empty.
     */
    @Override
    public void a(h result) {
    }

}
