/*
 * Builds a SupportersListController tied to a Context and moves getContacts off the caller's
 * thread: the override queues the parent method as a BackgroundExecutor task, so reading contacts
 * and starting the request happen there.
 */
package com.garvedex.android.controlers;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class SupportersListController_
    extends SupportersListController
{

    private Context context_;

    private SupportersListController_(Context context) {
        context_ = context;
        init_();
    }

    public static SupportersListController_ getInstance_(Context context) {
        return new SupportersListController_(context);
    }

    private void init_() {
        mContext = context_;
    }

    @Override
    public void getContacts(final String myEmail, final OnFetchSupportersList callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SupportersListController_.super.getContacts(myEmail, callback);
                } catch (Throwable e) {
                    // Any Throwable from the task goes to the default uncaught exception handler
                    // instead of staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
