/*
 * Shows one unit's challenges and takes the user from choosing a challenge to a media file ready
 * for upload. loadStuff fetches the unit through UnitController, colours the screen from its
 * theme, and builds one row per challenge with UnitViewHolder. Tapping a row's button posts the
 * acceptance, builds an UploadMedia from the returned participation, checks storage permission,
 * and then doNow offers gallery or camera. onActivityResult chains the results: videos pass an
 * aspect check and VideoTrimmerActivity_, images a 16:9 UCrop crop, and both end in redirect,
 * which opens feedback or tips. The fields challenge, media and mPhotoFile carry state across
 * these steps and are kept in instance state.
 */
package com.garvedex.android.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvedex.android.R;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.UnitController;
import com.garvedex.android.tools.ImageTools;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.MediaUtils;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.models.UnitDTO;
import com.garvedex.sdk.utils.Generic;
import com.garvedex.sdk.utils.UserAccess;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for challenges exploring.
 */
@EActivity(R.layout.activity_unit)
public class UnitActivity extends BaseActivity {
	// Request codes
	static final int REQUEST_VIDEO_TRIMMER = 1;
	/**
	 * Result of VideoTrimmerActivity_. Its path is stored in media and goes straight on to
	 * redirect.
	 */
	static final int REQUEST_VIDEO_WAS_TRIMMED = 2;
	/**
	 * Shared by the camera and the gallery photo picker, so both reach the same crop step in
	 * onActivityResult.
	 */
	static final int REQUEST_IMAGE_CAPTURE = 3;
	/**
	 * This equals REQUEST_VIDEO_TRIMMER, but permission results arrive in
	 * onRequestPermissionsResult and activity results in onActivityResult, so the two codes never
	 * meet in one handler.
	 */
	static final int REQUEST_WRITE_STORAGE = 1;

	// Views
	@ViewById(R.id.items_layout)
	LinearLayout mItemsLayout;

	/**
	 * Root view whose background takes the theme colour in setUpColors.
	 */
	@ViewById(R.id.unit_activity_parent)
	View mParent;

	/**
	 * Unit badge loaded with Picasso. It is shown at half opacity until the unit's status is DONE.
	 */
	@ViewById(R.id.unit_detail_badge)
	ImageView mBadge;

	// Request parameters
	@Extra
	@InstanceState
	String unitId;

	/**
	 * The challenge being worked on. clickItem sets it, and every later result step and redirect
	 * read it, so it is saved in instance state to outlive recreation while another app is in
	 * front.
	 */
	@Extra
	@InstanceState
	public ChallengeDTO challenge;

	/**
	 * Upload descriptor created after a successful acceptance. Its path is filled in later from
	 * the trimmed video or the cropped image.
	 */
	@Extra
	@InstanceState
	public UploadMedia media;

	@Extra
	@InstanceState
	ThemeListItemDTO mThemeUnit; // If not passed in, taken from the loaded unit.

	// State
	@InstanceState
	UnitDTO unit;

	/**
	 * Target file handed to the camera. The capture result usually carries no data, so this saved
	 * reference is the only way onActivityResult finds the photo.
	 */
	@InstanceState
	File mPhotoFile;

	// Objects
	@Bean
	MemoryCard mMemoryCard;

	@Bean
	UnitController mController;

	// ------------------ LIFECYCLE ------------------

	@Override
	public String activityName() {
		// Analytics screen name built from unitId.
		return GoogleAnalyticsName.UNIT.getName(unitId);
	}

	/**
	 * Toolbar settings: visible with a white back icon, shrunk in width, content drawn under it,
	 * and no menu drawer.
	 */
	@Override
	protected boolean isToolbarVisible() {
		return true;
	}

	@Override
	protected boolean isActivityWithMenuDrawer() {
		return false;
	}

	@Override
	protected boolean shrinkToolbarWidth() {
		return true;
	}

	@NonNull
	@Override

	protected ICON_TOOLBAR getIconToolBar() {
		return ICON_TOOLBAR.BACK;
	}

	@Override
	protected boolean isContentUnderToolbar() {
		return true;
	}

	@Override
	protected boolean useWhiteToolbarIcon() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fade transition on entry. finish applies the same fade on exit.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	// ------------------ ANNOTATED LIFECYCLE ------------------

	@AfterViews
	void setUpColors() {
		// The theme may be absent until the unit loads; loadStuff calls this again then.
		// Color.parseColor throws IllegalArgumentException on a string it can't parse.
		if (mThemeUnit != null) {
			mParent.setBackgroundColor(Color.parseColor(mThemeUnit.backgroundColor));
		}
	}

	@AfterViews
	void loadStuff() {
		// The overlay covers the screen until the unit request ends, in either callback.
		showProgressOverlay();
		mController.getUnit(unitId, new Callback<UnitDTO>() {
			@Override
			public void onResponse(Call<UnitDTO> call, Response<UnitDTO> response) {
				hideProgressOverlay();
				if (response.isSuccessful()) {
					unit = response.body();
					// An extra theme wins over the unit's own. Only when none was passed is the
					// unit's theme adopted and the colours applied, and this must happen before
					// the rows are bound, because bind reads mThemeUnit.
					if (null == mThemeUnit) {
						mThemeUnit = unit.theme;
						setUpColors();
					}
					Picasso.with(UnitActivity.this).load(unit.badge).into(mBadge);
					mItemsLayout.setVisibility(View.VISIBLE);
					if (unit.challenges != null && !unit.challenges.isEmpty()) {
						if (unit.status != Generic.Status.DONE) {
							mBadge.setAlpha(0.5f);
						}

						// Each challenge gets a freshly inflated row. attachToRoot is false so the
						// row can be inserted at a chosen index.
						for (ChallengeDTO challenge : unit.challenges) {
							View view = LayoutInflater.from(UnitActivity.this).inflate(R.layout.unit_item, mItemsLayout, false);
							UnitViewHolder viewHolder = new UnitViewHolder(view);
							viewHolder.bind(challenge);
							// Index count-1 puts each row just before the layout's last child,
							// which therefore stays at the bottom, while rows keep the order of
							// unit.challenges.
							mItemsLayout.addView(view, mItemsLayout.getChildCount() - 1);
						}
					}
				}
			}

			@Override
			public void onFailure(Call<UnitDTO> call, Throwable t) {
				// A failed request is only logged. The item layout stays in its initial state and
				// no rows are added.
				hideProgressOverlay();
				LogUtils.log(t);
			}
		});
	}


	// ------------------ OTHER METHODS ------------------

	private class UnitViewHolder {
		/**
		 * Views of one challenge row, looked up once in the constructor and filled by bind.
		 */
		ImageButton mTipsButton;
		ImageButton mVideoButton;
		TextView mDescription;
		TextView mType;
		Button mDo;

		public UnitViewHolder(View itemView) {
			mTipsButton = (ImageButton) itemView.findViewById(R.id.unit_challenge_contextual_tips);
			mVideoButton = (ImageButton) itemView.findViewById(R.id.unit_challenge_contextual_video);
			mDescription = (TextView) itemView.findViewById(R.id.unit_challenge_description);
			mType = (TextView) itemView.findViewById(R.id.unit_challenge_type);
			mDo = (Button) itemView.findViewById(R.id.unit_challenge_do_it);
		}

		public void bind(final ChallengeDTO challengeDTO) {
			// The video button appears only when the challenge has a video.
			mVideoButton.setVisibility(challengeDTO.video != null ? View.VISIBLE : View.GONE);

			// Each of the two buttons has a layered background. The border layer takes the theme
			// background colour and the inner layer the accent colour.
			int borderColor = Color.parseColor(mThemeUnit.backgroundColor);
			int accentColor = Color.parseColor(mThemeUnit.accentColor);

			// Set contextual menu colours
			LayerDrawable tipsLayerDrawable = (LayerDrawable) mTipsButton.getBackground();
			ViewsUtils.tintDrawable(tipsLayerDrawable.findDrawableByLayerId(R.id.contextual_button_border), borderColor);
			ViewsUtils.tintDrawable(tipsLayerDrawable.findDrawableByLayerId(R.id.contextual_button_background), accentColor);

			LayerDrawable videoLayerDrawable = (LayerDrawable) mVideoButton.getBackground();
			ViewsUtils.tintDrawable(videoLayerDrawable.findDrawableByLayerId(R.id.contextual_button_border), borderColor);
			ViewsUtils.tintDrawable(videoLayerDrawable.findDrawableByLayerId(R.id.contextual_button_background), accentColor);

			// Set challenge description
			mDescription.setText(challengeDTO.name);
			mDo.setText(R.string.unit_start_challenge);

			// Video challenges show their maxDuration in the label. Any other kind keeps the text
			// from the layout.
			if (challengeDTO.kind == Generic.Kind.IMAGE) {
				mType.setText(R.string.unit_challenge_kind_image);
			} else if (challengeDTO.kind == Generic.Kind.VIDEO) {
				mType.setText(getString(R.string.unit_challenge_kind_video, challengeDTO.maxDuration));
			}

			// Set challenge button colour
			if (challengeDTO.status == Generic.Status.DONE) {
				ViewsUtils.tintDrawable(mDo.getBackground(), accentColor);
			} else {
				ViewsUtils.tintDrawable(mDo.getBackground(), borderColor);
			}

			mType.setTextColor(accentColor);

			// Set onClick actions
			mDo.setOnClickListener(v -> clickItem(challengeDTO));
			mTipsButton.setOnClickListener(v -> ChallengeInfoActivity_.intent(UnitActivity.this).challengeDTO(challengeDTO).start());
			mVideoButton.setOnClickListener(v -> VideoActivity_.intent(UnitActivity.this).challengeElement(challengeDTO).overlayMode(true).start());
		}
	}

	/**
	 * Stores the chosen challenge so the asynchronous steps that follow can read it, tracks the
	 * tap with its status and kind, shows the loader, and posts the acceptance without closing
	 * this screen.
	 */
	private void clickItem(@NonNull ChallengeDTO challengeDTO) {
		this.challenge = challengeDTO;

		trigger().unitDetail(challenge.status.name(), challenge.kind.name());

		showLoader();
		acceptChallenge(challenge, false);
	}

	private void acceptChallenge(@NonNull ChallengeDTO challenge, final boolean finishActivity) {
		// On success the media picker is not shown at once. The participation first becomes media,
		// then storage permission is checked, and doNow runs now or after the grant.
		mController.postChallengeAccepted(challenge.id, new Callback<ParticipationDTO>() {
			@Override
			public void onResponse(Call<ParticipationDTO> call, Response<ParticipationDTO> response) {
				hideProgressOverlay();
				hideLoader();
				if (response.isSuccessful()) {
					// When finishActivity is true, the screen closes before the picker runs.
					// clickItem always passes false.
					if (finishActivity) {
						finish();
					}

					ParticipationDTO participation = response.body();

					// The media takes its kind from the stored field, not from the parameter,
					// which refers to the same challenge when called from clickItem.
					media = new UploadMedia(participation.id, UnitActivity.this.challenge.kind, participation.uploadUrl, null);
					if (ActivityCompat.checkSelfPermission(UnitActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						requestStoragePermission();
					} else {
						doNow();
					}
				} else {
					LogUtils.log("Post challenge fail");
				}
			}

			@Override
			public void onFailure(Call<ParticipationDTO> call, Throwable t) {
				hideLoader();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Requests started through the controller are cancelled before the base class tears down,
		// so their callbacks don't run against a destroyed screen.
		mController.cancelNetworkRequests();
		super.onDestroy();
	}

	/**
	 * Builds a two-item chooser that depends on the challenge kind. Item 0 is always the gallery
	 * and item 1 the camera, which the listeners rely on when they test which.
	 */
	private void doNow() {
		int galleryItemText = 0, recordItemText = 0;
		DialogInterface.OnClickListener clickListener = null;

		switch (challenge.kind) {
			case VIDEO:
				galleryItemText = R.string.gallery_video;
				recordItemText = R.string.record;

				clickListener = (dialog, which) -> {
					if (which == 0) {
						galleryVideoPicker();
					} else {
						openVideoCapture();
					}
				};
				break;
			case IMAGE:
				galleryItemText = R.string.gallery_photo;
				recordItemText = R.string.capture;

				clickListener = (dialog, which) -> {
					if (which == 0) {
						galleryPhotoPicker();
					} else {
						openImageCapture();
					}
				};
				break;
		}

		// The order here fixes the meaning of which in the listeners above.
		CharSequence[] items = new CharSequence[]{getString(galleryItemText), getString(recordItemText)};

		new AlertDialog.Builder(this).setTitle(getString(R.string.media_chooser)).setItems(items, clickListener)
				.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.cancel()).show();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestStoragePermission() {
		if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
		} else {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
		}
	}

	/**
	 * The grant is accepted only when exactly one result comes back and it is granted. Anything
	 * else, including an empty array from a cancelled request, shows the denied toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		if (requestCode == REQUEST_WRITE_STORAGE) {
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				doNow();
			} else {
				Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void openVideoCapture() {
		// The landscape hint appears only while the stored flag allows it. Ticking the box stores
		// the negation, so a checked box stops later hints, and the flag is written on each
		// toggle, before OK is pressed.
		if (mMemoryCard.showDontShowAgainLandscapeAlert()) {
			View view = LayoutInflater.from(this).inflate(R.layout.view_dont_show_again, null, false);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_dont_show_again);
			checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> mMemoryCard.setShowDontShowAgainLandscapeAlert(!isChecked));

			new AlertDialog.Builder(this).setMessage(R.string.only_landscape_videos_allowed).setView(view)
			 .setPositiveButton(R.string.ok, (dialog, which) -> {
				 startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_TRIMMER);
			 }).show();
		} else {
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_TRIMMER);
		}
	}

	/**
	 * Creates the target file before launching the camera. If no camera app resolves the intent,
	 * or no file is available, nothing starts.
	 */
	public void openImageCapture() {
		// We want to use startActivityForResult, so we need to call ACTION_IMAGE_CAPTURE
		Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (captureIntent.resolveActivity(getPackageManager()) != null) {
			// Save photo so we are able to pass the file to crop library
			try {
				mPhotoFile = ImageTools.createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (mPhotoFile != null) {
				captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mPhotoFile));
				startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
			}
		}
	}

	/**
	 * Uses the image-capture request code so that a gallery pick and a camera shot share one crop
	 * path. The two are told apart by whether the result carries a data URI.
	 */
	public void galleryPhotoPicker() {
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.setTypeAndNormalize("image/jpeg");
		startActivityForResult(galleryIntent, REQUEST_IMAGE_CAPTURE);
	}

	/**
	 * Uses the trimmer request code, so gallery videos pass the same aspect check as recorded
	 * ones.
	 */
	public void galleryVideoPicker() {
		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.setTypeAndNormalize("video/*");
		startActivityForResult(galleryIntent, REQUEST_VIDEO_TRIMMER);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_VIDEO_TRIMMER == requestCode && Activity.RESULT_OK == resultCode) {
			// A path that can't be resolved ends the flow silently.
			String videoPath = MediaUtils.getPath(this, data.getData());
			if (null == videoPath) {
				return;
			}

			final Uri selectedVideoUri = Uri.parse(videoPath);
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(this, selectedVideoUri);
				mp.prepare();
				// Width and height come only through this listener. The ratio test accepts widths
				// from one to two times the height: 1920x1080 gives 1.78 and goes to the trimmer,
				// while 1080x1920 gives 0.56 and 2560x1080 gives 2.37, so both get the landscape
				// alert.
				mp.setOnVideoSizeChangedListener((mp1, width, height) -> {
					// The player only tells the size; it is released once it has.
					mp1.release();
					float ratio = (float) width / height;
					if (ratio >= 1 && ratio <= 2) { // Only landscape videos are accepted
						takeToVideoTrimmer(selectedVideoUri, challenge);
					} else {
						new AlertDialog.Builder(this).setMessage(R.string.only_landscape_videos_allowed).setPositiveButton(R.string.ok, null).show();
					}
				});
			} catch (Exception ex) {
				LogUtils.log(ex); // If the video size can't be determined, go on to the trimmer anyway
				mp.release();

				takeToVideoTrimmer(selectedVideoUri, challenge);
			}
		} else if (REQUEST_VIDEO_WAS_TRIMMED == requestCode && Activity.RESULT_OK == resultCode) {
			// The trimmer returns the new file as the result URI, which becomes the upload path.
			media.path = data.getData().toString();
			redirect(challenge.requiresFeedback);
		} else if (REQUEST_IMAGE_CAPTURE == requestCode && Activity.RESULT_OK == resultCode) {
			Uri selectedImageUri;
			// A gallery pick returns a content URI in data. A camera capture with EXTRA_OUTPUT
			// usually returns none, so the saved mPhotoFile is used instead.
			if (null != data && null != data.getData()) {
				// Image selected from gallery
				selectedImageUri = data.getData();
			} else {
				// No data returned: the captured photo was written to mPhotoFile
				selectedImageUri = Uri.fromFile(mPhotoFile);
			}

			try {
				// The crop writes to a new file, keeping the source untouched, and forces 16:9
				// with at most 1920x1080 pixels. Its result comes back under UCrop.REQUEST_CROP.
				UCrop.of(selectedImageUri, Uri.fromFile(ImageTools.createImageFile())).withAspectRatio(16, 9).withMaxResultSize(1920, 1080).start(this);
			} catch (IOException ex) {
				LogUtils.log(ex);
			}
		} else if (UCrop.RESULT_ERROR == resultCode) {
			LogUtils.log(UCrop.getError(data)); // Just to catch image crop errors
		} else if (UCrop.REQUEST_CROP == requestCode && Activity.RESULT_OK == resultCode) {
			// The camera's file is no longer needed, since the crop result lives in its own file.
			if (mPhotoFile != null) {
				mPhotoFile.delete();
			}

			final Uri resultUri = UCrop.getOutput(data);
			if (resultUri != null) {
				media.path = resultUri.getPath();

				// Scan the media file so it appears later in other apps
				ImageTools.triggerMediaScan(this, resultUri.getPath());

				redirect(challenge.requiresFeedback);
			} else {
				LogUtils.log("Unknown error occurred while cropping the image");
			}
		}
	}

	/**
	 * The challenge's maxDuration caps the trimmed length. The result returns under
	 * REQUEST_VIDEO_WAS_TRIMMED.
	 */
	private void takeToVideoTrimmer(Uri uri, ChallengeDTO challengeDTO) {
		VideoTrimmerActivity_.intent(this).videoUri(uri).maxDuration(challengeDTO.maxDuration).startForResult(REQUEST_VIDEO_WAS_TRIMMED);
	}

	private void redirect(boolean requestFeedback) {
		// Set locale before redirect
		Configuration conf = getResources().getConfiguration();
		// The user's stored locale is reapplied to the resources before the next screen is opened.
		conf.locale = UserAccess.loadLocale(this);
		getResources().updateConfiguration(conf, null);

		if (requestFeedback) {
			// Challenges that need feedback go to the feedback screen, which is flagged NO_HISTORY
			// so it isn't kept in the back stack. The others go to tips.
			FeedbackActivity_.intent(this).challenge(challenge).media(media).flags(Intent.FLAG_ACTIVITY_NO_HISTORY).start();
		} else {
			TipsActivity_.intent(this).challenge(challenge).media(media).start();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// The same fade as on entry, applied each time this screen finishes.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
