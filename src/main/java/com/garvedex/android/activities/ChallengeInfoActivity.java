/*
 * Shows a challenge's image and HTML description inside a fade transition, and closes when the
 * done view is clicked. After the views bind, an image, if present, is loaded with Picasso into a
 * view rounded at the top while a loading indicator shows. Without an image, the top container is
 * hidden and the bottom container takes a fully rounded background. The same fade pair is applied
 * on opening in onCreate and on closing in finish.
 */
package com.garvedex.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.tools.ImageTools;
import com.garvedex.android.views.RoundedCornersTransformation;
import com.garvedex.sdk.models.ChallengeDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_challenge_info)
public class ChallengeInfoActivity extends AppCompatActivity {

    @Extra
    ChallengeDTO challengeDTO;

    @ViewById(R.id.challenge_info_image)
    ImageView mChallengeImage;

    @ViewById(R.id.challenge_info_image_loading)
    View mImageLoading;

    @ViewById(R.id.challenge_info_description)
    TextView mChallengeDescription;

    @ViewById(R.id.challenge_info_top_container)
    View mTopContainer;

    @ViewById(R.id.challenge_info_bottom_container)
    View mBottomContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @AfterViews
    public void setUpChallenge() {
        if (challengeDTO.image != null) {
            // Picks the landscape cut from the image's set of URLs.
            String imageUrl = ImageTools.selectCut(this, challengeDTO.image.urls, ImageTools.Aspect.LANDSCAPE);
            mImageLoading.setVisibility(View.VISIBLE);
            // Only the TOP corners are rounded, using the challenge_info_image_corner_radius
            // dimension, so the image's lower edge stays square where it meets the bottom
            // container.
            Picasso.with(this).load(imageUrl).transform(new RoundedCornersTransformation(getResources().getDimensionPixelSize(R.dimen.challenge_info_image_corner_radius), 0, RoundedCornersTransformation.CornerType.TOP)).into(mChallengeImage, new Callback() {
                // Success and error both hide the loading indicator, so a failed load does not
                // leave it showing over an empty image.
                @Override
                public void onSuccess() {
                    update();
                }

                @Override
                public void onError() {
                    update();
                }

                private void update() {
                    mImageLoading.setVisibility(View.GONE);
                }
            });
        } else {
            mTopContainer.setVisibility(View.GONE);
            // With nothing above it, the bottom container switches to a background rounded on
            // every corner.
            mBottomContainer.setBackgroundResource(R.drawable.background_challenge_info_all_round);
        }
        // The challenge text is HTML, so it is rendered to styled text through Html.fromHtml
        // rather than shown raw.
        mChallengeDescription.setText(Html.fromHtml(challengeDTO.text));
    }

    @Click(R.id.challenge_info_done)
    void onClose() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Setting the transition after super.finish() makes closing fade too, matching the pair
        // set in onCreate.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
