/*
 * Reports to Google App Indexing that the user views a piece of content. This singleton keeps one
 * client built on the application context. getAction describes the content, and startAction and
 * endAction must bracket the viewing, connecting the client before the start and disconnecting it
 * after the end.
 */
package com.garvedex.android.tools;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class GoogleIndexer {

    GoogleApiClient mClient;

    /**
     * Called with the root context when the bean is created; using the application context keeps
     * the client from holding an activity.
     */
    @RootContext
    void setContext(Context context) {
        Context appContext = context.getApplicationContext();
        mClient = new GoogleApiClient.Builder(appContext).addApi(AppIndex.API).build();
    }

    public Action getAction(String title, String description, Uri url) {
        Thing object = new Thing.Builder().setName(title)
                                          .setDescription(description)
                                          .setUrl(url)
                                          .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object)
                                                   .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                                                   .build();
    }

    public void startAction(Action action) {
        mClient.connect();
        AppIndex.AppIndexApi.start(mClient, action);
    }

    public void endAction(Action action) {
        AppIndex.AppIndexApi.end(mClient, action);
        mClient.disconnect();
    }
}
