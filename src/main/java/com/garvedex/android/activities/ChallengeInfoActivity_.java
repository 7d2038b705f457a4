/*
 * Subclass of ChallengeInfoActivity that reads a ChallengeDTO from its intent extras, binds the
 * activity_challenge_info views and wires the done view to onClose. onCreate registers the
 * listener and injects the extras before the superclass onCreate, then sets the layout; the
 * setContentView overrides notify the listener, which calls onViewChanged, and that ends with
 * setUpChallenge. Overriding setIntent re-reads the extras, so a replacement intent updates
 * challengeDTO. IntentBuilder_ puts the DTO in as a Serializable extra under CHALLENGE_DTO_EXTRA
 * and starts the activity from a fragment, an activity or a plain context.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeInfoActivity_
    extends ChallengeInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * This key is shared by the builder, which writes the extra, and injectExtras_, which reads
     * it, so both must use the same value.
     */
    public final static String CHALLENGE_DTO_EXTRA = "challengeDTO";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ goes to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // challengeDTO is injected before this call, so the superclass onCreate can already read
        // it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged and then setUpChallenge, which runs after the DTO
        // is in place.
        setContentView(R.layout.activity_challenge_info);
    }

    /**
     * The saved-state bundle is not read here; this screen restores only what its intent provides.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding depends on this notification; without it the image, text and container fields
        // would stay null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChallengeInfoActivity_.IntentBuilder_ intent(Context context) {
        return new ChallengeInfoActivity_.IntentBuilder_(context);
    }

    public static ChallengeInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChallengeInfoActivity_.IntentBuilder_(fragment);
    }

    public static ChallengeInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ChallengeInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent, and a view of a different type makes the
        // cast throw.
        mChallengeImage = ((ImageView) hasViews.findViewById(R.id.challenge_info_image));
        mImageLoading = hasViews.findViewById(R.id.challenge_info_image_loading);
        mChallengeDescription = ((TextView) hasViews.findViewById(R.id.challenge_info_description));
        mTopContainer = hasViews.findViewById(R.id.challenge_info_top_container);
        mBottomContainer = hasViews.findViewById(R.id.challenge_info_bottom_container);
        View view_challenge_info_done = hasViews.findViewById(R.id.challenge_info_done);
        // The done handler is attached only when the view exists.
        if (view_challenge_info_done!= null) {
            view_challenge_info_done.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChallengeInfoActivity_.this.onClose();
                }

            });
        }
        // Runs after all view fields are bound, so setUpChallenge can fill them from challengeDTO.
        setUpChallenge();
    }

    private void injectExtras_() {
        // Uses whatever intent is currently set, which is why setIntent calls this again.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // If the key is missing, challengeDTO keeps its earlier value instead of being
            // cleared.
            if (extras_.containsKey(CHALLENGE_DTO_EXTRA)) {
                challengeDTO = ((ChallengeDTO) extras_.getSerializable(CHALLENGE_DTO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The superclass stores the new intent first, so injectExtras_ reads the new extras rather
        // than the old ones.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the intent for ChallengeInfoActivity_ and adds a typed setter for the challenge
     * extra.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChallengeInfoActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChallengeInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context.
            super(fragment.getActivity(), ChallengeInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ChallengeInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment is preferred, then the platform fragment, so whichever one
            // built the intent gets the result.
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
                        // With a non-Activity context the request code is unused and the activity
                        // is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Returns the builder so calls can be chained, for example
         * intent(context).challengeDTO(dto).start().
         */
        public ChallengeInfoActivity_.IntentBuilder_ challengeDTO(ChallengeDTO challengeDTO) {
            // The cast picks the Serializable overload of extra, which matches getSerializable in
            // injectExtras_.
            return super.extra(CHALLENGE_DTO_EXTRA, ((java.io.Serializable) challengeDTO));
        }

    }

}
