/*
 * Injects the controller of MaintenanceActivity and builds intents that launch it. onCreate sets
 * mController before the parent onCreate runs, and sets the layout afterwards. There is no view
 * binding or saved state here. IntentBuilder_ starts the activity from a context, a platform
 * fragment or a support fragment.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.garvedex.android.R;
import com.garvedex.android.controlers.MaintenanceController_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class MaintenanceActivity_
    extends MaintenanceActivity
{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The controller is injected before super.onCreate, so the parent's onCreate can already
        // use mController.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The layout is set only once the parent onCreate has returned.
        setContentView(R.layout.activity_maintenance);
    }

    private void init_(Bundle savedInstanceState) {
        mController = MaintenanceController_.getInstance_(this);
    }

    public static MaintenanceActivity_.IntentBuilder_ intent(Context context) {
        return new MaintenanceActivity_.IntentBuilder_(context);
    }

    public static MaintenanceActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MaintenanceActivity_.IntentBuilder_(fragment);
    }

    public static MaintenanceActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MaintenanceActivity_.IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MaintenanceActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MaintenanceActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, which is null while the fragment is
            // detached.
            super(fragment.getActivity(), MaintenanceActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MaintenanceActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes priority, then a platform fragment, then the context. The
            // support branch ignores launch options.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity_activity_ = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity_activity_, intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is no way to return a result, so requestCode
                        // is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
