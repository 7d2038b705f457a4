/*
 * Runs each of ParticipationController's eight request methods on a background thread. Every
 * override queues a BackgroundExecutor task that calls the superclass version with the same
 * arguments, so the caller returns at once and learns the outcome only through the listener it
 * passed. A Throwable that escapes the superclass call is handed to the default uncaught-exception
 * handler. getInstance_ builds a new bean for each call and copies the given Context into the
 * inherited mContext, and rebind later swaps that context on an existing bean.
 */
package com.garvedex.android.controlers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garvedex.sdk.models.CommentDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.UserContentDTO;

import org.androidannotations.api.BackgroundExecutor;

public final class ParticipationController_
    extends ParticipationController
{

    /**
     * The Context this bean was built with or last rebound to; init_ copies it into the inherited
     * mContext.
     */
    private Context context_;

    /**
     * Sets only context_. mContext stays unset until getInstance_ or rebind calls init_, so
     * instances should come from getInstance_.
     */
    private ParticipationController_(Context context) {
        context_ = context;
    }

    /**
     * Each call returns a fresh instance, not a shared one.
     */
    public static ParticipationController_ getInstance_(Context context) {
        ParticipationController_ bean = new ParticipationController_(context);
        bean.init_();
        return bean;
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Replaces context_ and mContext together, so the two never disagree after a rebind.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void getUserAccount(final String username, final ListenerUserAccount listener) {
        // With a zero delay, the task runs as soon as the executor gives it a thread. The
        // arguments are final so the anonymous task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    // The qualified super call is needed: a plain getUserAccount here would
                    // re-enter this override and queue a new task each time, without end.
                    ParticipationController_.super.getUserAccount(username, listener);
                } catch (final Throwable e) {
                    // The exception is caught on the worker thread, so it is passed by hand to the
                    // default handler, as if the thread had died of it.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Uses the same pattern as getUserAccount. Both DTOs are captured as references, so the
     * request sees any change the caller makes to them before the task runs.
     */
    @Override
    public void updateMyParticipation(final ParticipationDTO participationDTO, final UserContentDTO userContentDTO, final ListenerParticipation listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.updateMyParticipation(participationDTO, userContentDTO, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void reportParticipation(final ParticipationDTO participationDTO, final Listener listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.reportParticipation(participationDTO, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void deleteComment(final ParticipationDTO participationDTO, final CommentDTO commentDTO, final ListenerManageComment listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.deleteComment(participationDTO, commentDTO, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getParticipationComments(final ParticipationDTO participationDTO, final ListenerComments listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.getParticipationComments(participationDTO, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getParticipation(final String participationId, @NonNull final ListenerParticipation listenerParticipation) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.getParticipation(participationId, listenerParticipation);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void commentParticipation(final String commentary, final String participationId, final ListenerManageComment listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.commentParticipation(commentary, participationId, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * rating is captured by value, so the task sends the number given at call time.
     */
    @Override
    public void postRating(final ParticipationDTO participationDTO, final int rating, final ListenerParticipation listener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ParticipationController_.super.postRating(participationDTO, rating, listener);
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
