/*
 * Robolectric tests drive the challenge-answer flow against the fake server that ServerRule
 * provides. The step helpers build on each other: doIt logs in if needed and taps "do it".
 * croppedPhoto and trimmedVideo go from the chooser through the gallery and the crop or trim
 * screen to the next screen's Intent, while tips and review continue from there. Each test then
 * checks the server's data, started activities or services, dialogs, logs or notifications.
 * Helpers that look for "the latest" dialog depend on ShadowAlertDialog or ShadowDialog being
 * reset before the action that shows it.
 */
package com.garvedex.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garvedex.android.R;
import com.garvedex.android.services.upload.UploadService_;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.sdk.models.UserContentDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCropActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Answering a challenge from the unit's "do it" to the uploaded participation: unit 11 of the seed data has a video
 * challenge (at most 30 s, with self-evaluation and a tip) and a photo challenge (neither).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // uCrop's crop needs real bitmaps and matrices
public class AnswerChallengeTest {

    /**
     * Child indexes of the two challenge rows in unit 11's items layout, passed to doIt.
     */
    private static final int VIDEO = 0, PHOTO = 1;

    /**
     * rule.server exposes the fake server's data, uploads, accounts and maintenance flag, which
     * the tests read and change.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void doItAcceptsTheChallengeAndRecordsAVideo() throws Exception {
        UnitActivity_ unit = doIt(VIDEO);
        JsonObject participation = participation();
        // "Do it" has already created a participation for challenge 111, and the unit keeps its id
        // and upload URL in its media.
        assertEquals("111", participation.getAsJsonObject("challenge").get("id").getAsString());
        assertEquals(participation.get("id").getAsString(), unit.media.id);
        assertEquals(participation.get("uploadUrl").getAsString(), unit.media.uploadUrl);

        choose(app.getString(R.string.record));
        // Recording first shows a dialog about landscape videos. Only after its positive button
        // does the camera start.
        AlertDialog landscape = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.only_landscape_videos_allowed), shadowOf(landscape).getMessage());
        landscape.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work that the button click posted, which includes starting
        // the capture activity.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, shadowOf(unit).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aPickedPhotoIsCroppedAndGoesOn() throws Exception {
        Intent tips = croppedPhoto();
        UploadMedia media = (UploadMedia) tips.getSerializableExtra("media");
        assertTrue(new File(media.path).length() > 0);
        // Cropping writes a new file and leaves the picked photo untouched.
        assertFalse(media.path.equals(photoFile().getPath()));
    }

    @Test
    public void aLongerVideoIsTrimmedToTheMaximumDuration() throws Exception {
        Intent feedback = trimmedVideo();
        assertEquals(FeedbackActivity_.class.getName(), feedback.getComponent().getClassName());
        UploadMedia media = (UploadMedia) feedback.getSerializableExtra("media");
        File trimmed = new File(Uri.parse(media.path).getPath());
        assertTrue(trimmed.getName().startsWith("trimmed_"));
        // The trimmed file holds the same four bytes that trimmedVideo gives the extractor's
        // single sample.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(trimmed.toPath()));
    }

    @Test
    public void selfEvaluationAndTipsComeBeforeTheReview() throws Exception {
        // Tips 1 to 7 have an image, tip 8 none.
        for (JsonElement unit : rule.server.data.getAsJsonArray("units")) {
            for (JsonElement challenge : unit.getAsJsonObject().getAsJsonArray("challenges")) {
                // The loop condition is true only for challenge "111", so eight tips are appended
                // to that challenge alone. Tip 8's image is null.
                for (int i = 1; "111".equals(challenge.getAsJsonObject().get("id").getAsString()) && i <= 8; i++) {
                    challenge.getAsJsonObject().getAsJsonArray("contents").add(JsonParser.parseString("{'id': 't" + i
                            + "', 'text': 'Tip " + i + "', 'image': " + (i == 8 ? "null" : "{'id': 'i" + i
                            + "', 'urls': [{'cut': '1920x1080', 'url': 'http://localhost:8765/media/thumbnail.png'}]}") + "}"));
                }
            }
        }
        FeedbackActivity_ feedback = (FeedbackActivity_) ServerRule.open(trimmedVideo());
        feedback.findViewById(R.id.btn_next).performClick();
        // Pressing next without touching the self-evaluation bar shows the feedback error instead
        // of moving on.
        assertEquals(app.getString(R.string.feedback_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        TipsActivity_ tips = tips(feedback);
        // A tip from the seed data is shown alongside the added ones.
        assertNotNull(find(tips.getWindow().getDecorView(), TextView.class, "Keep the sun out of the frame."));
        // Scrolled down, each tip shows its own image, once loaded, and tip 8 none.
        RecyclerView list = (RecyclerView) tips.findViewById(R.id.tips_list);
        // Each pass waits until every visible row whose text contains "Tip" has its image loaded,
        // then scrolls 200 px. The loop ends once the Tip 8 row is bound.
        while (ServerRule.findText(list, "Tip 8") == null) {
            ServerRule.await(() -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    if (find(row, TextView.class, "Tip") != null && ((ImageView) row.findViewById(R.id.image_view)).getDrawable() == null) {
                        return false;
                    }
                }
                return true;
            });
            list.scrollBy(0, 200);
        }
        // This takes the text view's parent as the row, which holds only while the text is a
        // direct child of the row layout.
        View last = (View) ServerRule.findText(list, "Tip 8").getParent();
        assertNull(((ImageView) last.findViewById(R.id.image_view)).getDrawable());
        tips.findViewById(R.id.done_button).performClick();
        Intent review = ServerRule.nextStartedActivity();
        // The 3 comes from the middle-of-the-bar touch in tips().
        assertEquals(Integer.valueOf(3), review.getSerializableExtra("fatigueValue"));

        // The photo challenge has no tips: its tips screen goes straight on to the review.
        TipsActivity_ none = (TipsActivity_) ServerRule.open(croppedPhoto());
        assertTrue(none.isFinishing());
        assertEquals(ReviewActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theReviewSendsTheResponseWithItsCommentAndVisibility() throws Exception {
        ReviewActivity_ review = review();
        review.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.review_rating_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowLog.getLogsForTag("Tracking").stream().anyMatch(log -> log.msg.contains("Empty Evaluation")));
        assertNull(nextUpload());

        comment(review, "Blue as the sea");
        ((android.widget.CompoundButton) review.findViewById(R.id.content_visibility_switch)).setChecked(true);
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
        review.findViewById(R.id.submit).performClick();

        Intent upload = nextUpload();
        UserContentDTO content = (UserContentDTO) upload.getSerializableExtra("userContentDTO");
        assertEquals(4f, content.rating, 0);
        assertEquals("Blue as the sea", content.comment);
        assertTrue(content.isPublic);
        assertEquals(review.media.path, ((UploadMedia) upload.getSerializableExtra("media")).path);
    }

    /**
     * This runs after every test and puts back the default executor, which
     * theUploadSendsTheFileAndCountsTheParticipation replaces.
     */
    @After
    public void restoreBackgroundExecutor() {
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    @Test
    public void theUploadSendsTheFileAndCountsTheParticipation() throws Exception {
        List<Runnable> checks = new CopyOnWriteArrayList<>();
        // The executor has one thread. Zero-delay tasks run on it normally, while delayed tasks
        // are only collected into checks, and schedule then returns null for them.
        BackgroundExecutor.setExecutor(new ScheduledThreadPoolExecutor(1) {
            @Override
            public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
                if (delay == 0) {
                    return super.schedule(command, 0, unit);
                }
                checks.add(command); // the readiness check runs when the test runs it, without its wait
                return null;
            }
        });
        tips((FeedbackActivity_) ServerRule.open(trimmedVideo())).findViewById(R.id.done_button).performClick();
        ReviewActivity_ review = (ReviewActivity_) ServerRule.open(ServerRule.nextStartedActivity());
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(5);
        review.findViewById(R.id.submit).performClick();
        Intent upload = nextUpload();
        // The service is built, and onHandleIntent is then called directly on the test thread
        // instead of through the service's own queue.
        UploadService_ service = Robolectric.buildIntentService(UploadService_.class, upload).create().get();
        service.onHandleIntent(upload);
        // Waits until the upload has scheduled its delayed readiness check.
        ServerRule.await(() -> !checks.isEmpty());

        // While the participation gets ready, the same service sends a second answer, which fails.
        rule.server.maintenance = true;
        int id = upload.getIntExtra("notificationId", 0);
        service.onHandleIntent(new Intent(upload).putExtra("notificationId", id + 1));
        rule.server.maintenance = false;
        // Runs the deferred readiness check once, at once, in place of its scheduled wait.
        checks.get(0).run();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        ServerRule.await(() -> app.getString(R.string.success).equals(title(notifications, id)));
        // A successful upload's notification carries no actions, unlike the failed one below,
        // which offers retry.
        assertNull(shadowOf(notifications).getNotification(id).actions);
        JsonObject participation = participation();
        assertEquals(5, participation.get("rating").getAsInt());
        assertEquals(3, participation.get("feedback").getAsInt());
        assertTrue(participation.get("video").isJsonObject());
        // The fake server stores uploads Base64-encoded, keyed by participation id.
        byte[] stored = Base64.getDecoder().decode(rule.server.data.getAsJsonObject("uploads")
                .get(participation.get("id").getAsString()).getAsString());
        assertArrayEquals(new byte[]{1, 2, 3, 4}, stored); // the trimmed file
        JsonObject video = participation.getAsJsonObject("video");
        assertArrayEquals(stored, ServerRule.get(video.get("url").getAsString())); // served where the participation shows it
        assertTrue(ServerRule.get(video.get("thumbnail").getAsString()).length > 0);
        // The participation count is checked both in the locally stored account info and on the
        // server account.
        assertEquals(Integer.valueOf(1), UserAccess.loadAccountInfo(app).participationsCount);
        assertEquals(1, rule.server.accounts.get("ana").get("participationsCount").getAsInt());

        Notification failed = shadowOf(notifications).getNotification(id + 1);
        assertEquals(app.getString(R.string.uploading_participation_status_error_sending),
                failed.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.retry), failed.actions[0].title);
    }

    @Test
    public void afterTheUploadTheInviteOrTheFeedWithItsExplanationOpens() throws Exception {
        // The first send opens the invite screen. Ticking its checkbox stops it from being offered
        // again, so the next send goes to the feed.
        ReviewActivity_ review = review();
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(3);
        review.findViewById(R.id.submit).performClick();
        Intent invite = ServerRule.nextStartedActivity();
        assertEquals(InviteFriendActivity_.class.getName(), invite.getComponent().getClassName());
        Activity inviteScreen = ServerRule.open(invite);
        inviteScreen.findViewById(R.id.checkbox_invite_friend).performClick(); // don't offer it again

        review = review(); // the next send goes to the feed
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(3);
        review.findViewById(R.id.submit).performClick();
        Intent feed = ServerRule.nextStartedActivity();
        assertEquals(ParticipationFeedActivity_.class.getName(), feed.getComponent().getClassName());
        // Resetting clears earlier dialogs, so explanation() sees only those shown by this opening
        // of the feed.
        ShadowDialog.reset();
        ServerRule.open(feed);
        AlertDialog explanation = explanation();
        ((CheckBox) shadowOf(explanation).getView().findViewById(R.id.cb_dont_show_again)).setChecked(true);
        explanation.dismiss();

        ShadowDialog.reset();
        ServerRule.open(feed);
        // After "don't show again" was ticked, reopening the feed shows no explanation.
        assertNull(explanation());
    }

    // ------------------ the steps a user takes ------------------

    /** Logs in, opens unit 11 as its theme would and taps "do it" on the challenge: its chooser shows. */
    private UnitActivity_ doIt(int challenge) throws Exception {
        // Logs in only when no account info is stored, so later doIt calls in the same test reuse
        // the session. Storage permission is granted at the same time.
        if (UserAccess.loadAccountInfo(app) == null) {
            rule.openHome("ana");
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The reset ensures the await below sees a dialog shown by this tap, not one left from an
        // earlier step.
        ShadowAlertDialog.reset();
        UnitActivity_ unit = (UnitActivity_) ServerRule.open(UnitActivity_.intent(app).unitId("11").get());
        ViewGroup items = (ViewGroup) unit.findViewById(R.id.items_layout);
        // Waits for more rows than challenge + 1, so the photo challenge (index 1) needs at least
        // three children before its row is used.
        ServerRule.await(() -> items.getChildCount() > challenge + 1);
        items.getChildAt(challenge).findViewById(R.id.unit_challenge_do_it).performClick();
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return unit;
    }

    /** Picks the item of the shown chooser. */
    private static void choose(String item) {
        // The chooser's view is a ListView whose items are compared with the label. Each matching
        // position is clicked, with a null view.
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** A photo from the gallery, cropped on uCrop's screen: gives the next screen's Intent. */
    private Intent croppedPhoto() throws Exception {
        UnitActivity_ unit = doIt(PHOTO);
        choose(app.getString(R.string.gallery_photo));
        Intent gallery = shadowOf(unit).getNextStartedActivityForResult().intent;
        // A real JPEG is written so uCrop can decode it, and the Uri is returned as the gallery's
        // result.
        writePhoto(photoFile());
        shadowOf(unit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photoFile())));

        Intent crop = shadowOf(unit).getNextStartedActivityForResult().intent;
        UCropActivity cropScreen = (UCropActivity) ServerRule.open(crop);
        View image = find(cropScreen.getWindow().getDecorView(), com.yalantis.ucrop.view.GestureCropImageView.class, null);
        // Cropping starts only after the crop view has loaded its image.
        ServerRule.await(() -> ((android.widget.ImageView) image).getDrawable() != null);
        shadowOf(cropScreen).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        ServerRule.await(cropScreen::isFinishing);
        // If the result code is not RESULT_OK, the assertion message shows uCrop's error.
        assertEquals(String.valueOf(com.yalantis.ucrop.UCrop.getError(shadowOf(cropScreen).getResultIntent())), Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        shadowOf(unit).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        // Handing the crop result back to the unit makes it start the next screen.
        return ServerRule.nextStartedActivity();
    }

    /** A 60 s video from the gallery, trimmed to the challenge's 30 s: gives the next screen's Intent. */
    private Intent trimmedVideo() throws Exception {
        File video = new File(app.getFilesDir(), "long.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        DataSource source = DataSource.toDataSource(video.getPath());
        // The player reports 60 000 ms, and the extractor has one AVC 1280x720 track with a single
        // four-byte sample.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 1280, 720), new byte[]{1, 2, 3, 4});
        MediaPlayer[] player = new MediaPlayer[1];
        // Keeps the most recently created MediaPlayer, which the unit and later the trim screen
        // use.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);

        UnitActivity_ unit = doIt(VIDEO);
        choose(app.getString(R.string.gallery_video));
        Intent gallery = shadowOf(unit).getNextStartedActivityForResult().intent;
        shadowOf(unit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // The listener the unit set on the player is read by reflection and fed 1280x720, so the
        // video counts as landscape. The unit then releases the player.
        MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player[0], "mOnVideoSizeChangedListener");
        size.onVideoSizeChanged(player[0], 1280, 720); // the device tells the video's size: landscape
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState()); // and the player is released

        Intent trim = shadowOf(unit).getNextStartedActivityForResult().intent;
        VideoTrimmerActivity_ trimmer = (VideoTrimmerActivity_) ServerRule.open(trim);
        VideoView view = find(trimmer.getWindow().getDecorView(), VideoView.class, null);
        // The captured player is passed as prepared. Its 60 000 ms duration with a 30 s maximum
        // gives the window 0 to 30 000, shown as "00:00 - 00:30".
        shadowOf(view).getOnPreparedListener().onPrepared(player[0]); // prepared: 60 s long
        assertNotNull(ServerRule.findText(trimmer.getWindow().getDecorView(), "00:00 - 00:30"));
        ((Button) ServerRule.findText(trimmer.getWindow().getDecorView(), app.getString(android.R.string.ok))).performClick();
        // The trim runs on a worker thread and posts its result, so this waits until the trimmer
        // finishes before passing its result back.
        ServerRule.await(trimmer::isFinishing);
        shadowOf(unit).receiveResult(trim, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        return ServerRule.nextStartedActivity();
    }

    /** Touches the middle of the self-evaluation bar, as a user does (fatigue 3 of 5), and goes on: gives the tips screen. */
    private static TipsActivity_ tips(FeedbackActivity_ feedback) throws Exception {
        View bar = feedback.findViewById(R.id.seekBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Bar centre in window coordinates. Dispatching down and up through the decor view routes
        // the touch as a real one, not as a programmatic setProgress.
        float x = at[0] + bar.getWidth() / 2f, y = at[1] + bar.getHeight() / 2f;
        feedback.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        feedback.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        feedback.findViewById(R.id.btn_next).performClick();
        return (TipsActivity_) ServerRule.open(ServerRule.nextStartedActivity());
    }

    /** The review screen of a cropped photo. */
    private ReviewActivity_ review() throws Exception {
        ServerRule.open(croppedPhoto());
        return (ReviewActivity_) ServerRule.open(ServerRule.nextStartedActivity());
    }

    /** Types the comment on the text screen that the review's edit button opens. */
    private void comment(ReviewActivity_ review, String text) throws Exception {
        review.findViewById(R.id.btn_edit_comment).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(review).getNextStartedActivityForResult();
        PostActivity_ post = (PostActivity_) ServerRule.open(edit.intent);
        TextView input = (TextView) post.findViewById(R.id.post_edit_text);
        // A char array of max_characters + 1 zero chars, each replaced by 'a', gives a text one
        // character over the limit, so done must be disabled.
        input.setText(new String(new char[app.getResources().getInteger(R.integer.max_characters) + 1]).replace('\0', 'a'));
        assertFalse(post.findViewById(R.id.done_button).isEnabled());
        input.setText(text);
        post.findViewById(R.id.done_button).performClick();
        shadowOf(review).receiveResult(edit.intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertEquals(text, ((TextView) review.findViewById(R.id.comment_text_field)).getText().toString());
    }

    /** The shown dialog that explains the upload, or null. */
    private AlertDialog explanation() {
        // Finds the dialog by its message among all shown dialogs, not just the latest.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (app.getString(R.string.uploading_participation_explanation).equals(shadowOf((AlertDialog) dialog).getMessage())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The next start of the upload service, or null. */
    private Intent nextUpload() {
        Intent next;
        do {
            // Consumes started services of other classes until an upload service start or the end
            // of the queue, where it returns null.
            next = shadowOf(app).getNextStartedService();
        } while (next != null && !next.getComponent().getClassName().equals(UploadService_.class.getName()));
        return next;
    }

    /** The participation created last. */
    private JsonObject participation() {
        com.google.gson.JsonArray all = rule.server.data.getAsJsonArray("participations");
        // The last element is the newest participation. This fails when there are none.
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private File photoFile() {
        return new File(app.getFilesDir(), "photo.jpg");
    }

    private static void writePhoto(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 320x240 bitmap saved as JPEG at quality 90 is enough for uCrop to load and
            // crop.
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The title of the upload's notification of that id. */
    private static String title(NotificationManager notifications, int id) {
        Notification notification = shadowOf(notifications).getNotification(id);
        // Null when no notification with that id has been posted yet, so the await can poll it.
        return notification == null ? null : notification.extras.getString(Notification.EXTRA_TITLE);
    }

    /** The first view of the type under the view, whose text (if one is given) holds the given one. */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first, parent before children. When text is given, the match is cast to TextView,
        // so type must then be a TextView type.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().contains(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
