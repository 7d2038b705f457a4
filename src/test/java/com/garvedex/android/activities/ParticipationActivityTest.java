/*
 * Checks the participation page against the stub server behind ServerRule. Each test opens the
 * page the way a user would, through the feed helpers of ParticipationFeedActivityTest. It then
 * drives taps, menus and dialogs and checks both the views and the server's JSON data. Child
 * screens such as PostActivity are opened with ServerRule.open, so their results are handed back
 * to the page by hand with receiveResult. Server data changed after the page has loaded only shows
 * up through later requests, such as a rating or a reopen.
 */
package com.garvedex.android.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.dialogs.TeammateInvitesDialog;
import com.garvedex.android.tools.AppPrefs_;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.testing.ServerRule;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The h800dp qualifier fixes the screen height at 800dp for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ParticipationActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** Starts the app logged in, opens the feed and taps its cell at the position: p2 (carla's) at 1, p1 (bruno's) at 2. */
    private Activity openParticipation(String username, int position) throws Exception {
        // A null challenge gives the unfiltered feed, whose positions 1 and 2 hold the cells named
        // in the helper's doc comment.
        Activity feed = ParticipationFeedActivityTest.openFeed(rule, username, null);
        Activity page = ServerRule.open(ParticipationFeedActivityTest.tapCell(feed, position));
        // The info panel only becomes visible once the participation has loaded, so later lookups
        // into it find filled-in views.
        ServerRule.await(() -> page.findViewById(R.id.participation_info).getVisibility() == View.VISIBLE);
        return page;
    }

    private static View shown(Activity page, String text) throws Exception {
        // Polls until the text appears anywhere in the window, then searches again to return the
        // view that holds it.
        ServerRule.await(() -> ServerRule.findText(page.getWindow().getDecorView(), text) != null);
        return ServerRule.findText(page.getWindow().getDecorView(), text);
    }

    /** Whether the screen's first image of that id has loaded (none of them has a placeholder). */
    private static boolean loaded(Activity screen, int id) {
        // Without a placeholder, a non-null drawable can only come from the loaded image, so this
        // is a reliable readiness check.
        return ((ImageView) screen.findViewById(id)).getDrawable() != null;
    }

    private static View info(Activity page, int id) {
        // The lookup is scoped to the info panel, so ids such as report that also occur in dialogs
        // or list rows resolve to the panel's view.
        return page.findViewById(R.id.participation_info).findViewById(id);
    }

    /** The text typed in the PostActivity that the page started, as its Done gives it back to the page. */
    private static Activity post(Activity page, String text, Boolean isPublic) throws Exception {
        // The page must have just started PostActivity; taking the next started Intent both opens
        // it and lets its result be matched to that request.
        Intent intent = ServerRule.nextStartedActivity();
        Activity post = ServerRule.open(intent);
        ((EditText) post.findViewById(R.id.post_edit_text)).setText(text);
        // Null leaves the visibility switch as PostActivity set it, as when posting a comment.
        if (isPublic != null) {
            ((CompoundButton) post.findViewById(R.id.content_visibility)).setChecked(isPublic);
        }
        post.findViewById(R.id.done_button).performClick();
        // Feeds PostActivity's result code and Intent to the page's onActivityResult, as the
        // system would after Done.
        shadowOf(page).receiveResult(intent, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        return post;
    }

    @Test
    public void showsItsMediaCommentsAuthorAndRatingsAndThePhotoFullScreen() throws Exception {
        // Position 2 is bruno's p1, which has media, an existing comment and a rating button for
        // ana.
        Activity page = openParticipation("ana", 2);
        shown(page, "Why is the sky blue? I asked my neighbour.");
        shown(page, "bruno");
        shown(page, "The light scatters!");
        assertEquals("Ask a stranger why", ((TextView) info(page, R.id.challenge_name)).getText().toString());
        assertEquals(View.VISIBLE, info(page, R.id.evaluate).getVisibility());
        // Waits for both the participation's media image and the round loader image.
        ServerRule.await(() -> loaded(page, R.id.image_view) && loaded(page, R.id.round_image_loader));

        // The content type icon opens the full-screen viewer with p1's large photo URL as the
        // image_url extra.
        page.findViewById(R.id.content_type_icon).performClick();
        Intent photo = ServerRule.nextStartedActivity();
        assertEquals(FullscreenPhotoActivity_.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("image_url").endsWith("/media/p1-1920x1080.jpg"));
        Activity fullscreen = ServerRule.open(photo);
        ServerRule.await(() -> loaded(fullscreen, R.id.imgv_fullscreen_photo_image));
    }

    @Test
    public void commentsAtTheTopAndDeletesTheLastComment() throws Exception {
        // Position 1 is carla's p2, which starts with no comments, so the empty-state text shows
        // first.
        Activity page = openParticipation("ana", 1);
        shown(page, page.getString(R.string.no_comments));
        info(page, R.id.comment).performClick();
        post(page, "Nice street!", null);

        View comment = shown(page, "Nice street!");
        // The comment's text sits two levels below the list row. Adapter position 2 places the new
        // comment at the top of the comments, after the two rows above them.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.participation_content)).getChildAdapterPosition(
                (View) comment.getParent().getParent()));
        assertTrue(ServerRule.findText(page.getWindow().getDecorView(), page.getString(R.string.no_comments)) == null);

        ((View) comment.getParent().getParent()).findViewById(R.id.delete_comment).performClick();
        // Deleting asks for confirmation, and the server only loses the comment after the positive
        // button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shown(page, page.getString(R.string.no_comments));
        // Only one comment is left in the server data, so the delete removed the new comment and
        // kept the existing one.
        assertTrue(rule.server.data.getAsJsonArray("comments").size() == 1);
    }

    @Test
    public void opensACommentersProfile() throws Exception {
        // Gives the stub server an account named carla before the page loads.
        rule.server.createAccount("carla", "carla@example.com", "secret12", "en");
        Activity page = openParticipation("ana", 2);
        // The commenter's name is tappable and starts ProfileActivity with that user's
        // UserAccountDTO as the userAccount extra.
        shown(page, "carla").performClick();
        Intent profile = ServerRule.nextStartedActivity();
        assertEquals(ProfileActivity_.class.getName(), profile.getComponent().getClassName());
        assertEquals("carla", ((UserAccountDTO) profile.getSerializableExtra("userAccount")).username);
    }

    @Test
    public void withoutNetworkTheProgressAndTheLoaderGo() throws Exception {
        Activity page = openParticipation("ana", 2);
        // Stopping the server makes the profile request fail, yet the loader must still close
        // instead of hanging.
        rule.server.stop();
        shown(page, "carla").performClick();
        ServerRule.await(() -> ServerRule.loaderClosed(page));

        // The toast count is taken first, so only a toast raised by the reopened page counts in
        // the check below.
        int toasts = ShadowToast.shownToastCount();
        // Copying the page's Intent reopens the same participation, now with no server to reach.
        Activity again = ServerRule.open(new Intent(page.getIntent()));
        ServerRule.await(() -> ShadowToast.shownToastCount() > toasts
                && again.findViewById(R.id.base_activity_progress).getVisibility() == View.GONE);
    }

    @Test
    public void ratesSomeoneElsesParticipationOnceAndASubscribersThirdRatingEarnsAnInvite() throws Exception {
        // The page is loaded before the account and ratings change, so these changes only affect
        // the rating request made below.
        Activity page = openParticipation("ana", 2);
        // A subscriber who rated twice before: this third rating earns her a teammate invite (data "ratingsPerInvite").
        rule.server.accounts.get("ana").addProperty("premium", true);
        rule.server.data.getAsJsonArray("ratings").addAll(JsonParser.parseString("[{'participation': 'p2', 'account': 'ana', "
                + "'value': 3}, {'participation': 'p3', 'account': 'ana', 'value': 3}]").getAsJsonArray());
        // The evaluate button opens a rating dialog, whose hint text changes with the chosen
        // number of stars.
        info(page, R.id.evaluate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
        assertEquals(page.getString(R.string.public_evaluation_rate_5),
                ((TextView) rate.findViewById(R.id.evaluate_hint)).getText().toString());
        rate.findViewById(R.id.do_evaluate).performClick();

        // The evaluate button hides after rating, so a participation can be rated only once from
        // the page.
        ServerRule.await(() -> info(page, R.id.evaluate).getVisibility() == View.GONE);
        // The panel now shows the average and count that the server returns after the new rating,
        // here 4.5 over two ratings.
        assertEquals(4.5f, ((RatingBar) info(page, R.id.rating)).getRating(), 0.01);
        assertEquals("  (2)", ((TextView) info(page, R.id.rating_label)).getText().toString());

        // The invite dialog shows up asynchronously, after the rating response, so the test waits
        // for it.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof TeammateInvitesDialog);
        Dialog invites = ShadowDialog.getLatestDialog();
        assertTrue(ServerRule.findText(invites.getWindow().getDecorView(), page.getString(R.string.got_teammate_invites)) != null);
        CheckBox dontShowAgain = invites.findViewById(R.id.got_teammate_invites_dont_show_again);
        assertEquals(page.getString(R.string.dont_show_again), dontShowAgain.getText().toString());
        // Checking the box writes the preference at once, before the dialog closes.
        dontShowAgain.setChecked(true);
        assertFalse(new AppPrefs_(page).showGotTeammateInvites().get());
        // The call-up button leads on to the screen for inviting a teammate.
        invites.findViewById(R.id.do_call_up).performClick();
        assertEquals(InviteTeammateListActivity_.class.getName(), ServerRule.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportsAParticipationOnceAndNotMyOwn() throws Exception {
        Activity page = openParticipation("ana", 2);
        // The first report must succeed and the second must be refused as a duplicate, each with
        // its own alert message.
        for (int message : new int[]{R.string.report_sent_successfully, R.string.alert_validation_duplicated_report}) {
            info(page, R.id.report).performClick();
            // This report id belongs to the report dialog's button, not to the panel's button
            // tapped just above.
            ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
            // contentEquals is used because the alert's message is a CharSequence and may not be a
            // String.
            ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && page.getString(message).contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        }
        // Only the first report was stored on the server.
        assertEquals(1, rule.server.data.getAsJsonArray("complaints").size());

        // bruno owns p1, so his own page must hide the report button.
        Activity mine = openParticipation("bruno", 2);
        assertEquals(View.GONE, info(mine, R.id.report).getVisibility());
    }

    @Test
    public void sharesItsLink() throws Exception {
        Activity page = openParticipation("ana", 2);
        info(page, R.id.share).performClick();
        Intent chooser = ServerRule.nextStartedActivity();
        // The share Intent is wrapped in a chooser, which carries it as EXTRA_INTENT; its text
        // ends with p1's course link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/courses/njr/participations/p1/"));
    }

    @Test
    public void editsMyOwnParticipationAndRedoesItsChallenge() throws Exception {
        // carla owns p2 at position 1, so her toolbar offers the edit and redo actions.
        Activity page = openParticipation("carla", 1);
        Toolbar toolbar = page.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.edit_participation, 0);
        // Passing false sets the participation to private while the text is edited.
        Activity post = post(page, "My street at dawn", false);
        // When editing one's own participation, PostActivity shows the visibility switch.
        assertEquals(View.VISIBLE, post.findViewById(R.id.container_content_visibility).getVisibility());

        assertTrue(shown(page, "My street at dawn").isShown());
        // The server's second participation entry, the edited one, is now stored as not public.
        assertFalse(rule.server.data.getAsJsonArray("participations").get(1).getAsJsonObject().get("public").getAsBoolean());

        toolbar.getMenu().performIdentifierAction(R.id.redo_challenge, 0);
        Intent unit = ServerRule.nextStartedActivity();
        assertEquals(UnitActivity_.class.getName(), unit.getComponent().getClassName());
        // Redoing opens the challenge's unit, passed as the unitId extra "3".
        assertEquals("3", unit.getStringExtra("unitId"));
    }

    @Test
    public void showsTheEvaluatingHintUntilItsActionIsTaken() throws Exception {
        Activity page = openParticipation("ana", 2);
        shown(page, page.getString(R.string.about_evaluating_participations));
        shown(page, page.getString(R.string.okay_got_it)).performClick();
        assertTrue(ServerRule.findText(page.getWindow().getDecorView(), page.getString(R.string.about_evaluating_participations)) == null);

        // Reopening with the same Intent checks that tapping "okay, got it" is remembered.
        Activity again = ServerRule.open(new Intent(page.getIntent()));
        ServerRule.await(() -> again.findViewById(R.id.participation_info).getVisibility() == View.VISIBLE);
        // Running the main looper for one second lets any delayed display of the hint happen
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ServerRule.findText(again.getWindow().getDecorView(), page.getString(R.string.about_evaluating_participations)) == null);
    }

    @Test
    public void closesWithANoticeWhenTheParticipationIsGone() throws Exception {
        // The cell's Intent is captured before p1 (server index 0) is removed, so the page opens a
        // participation the server no longer has.
        Intent tapped = ParticipationFeedActivityTest.tapCell(ParticipationFeedActivityTest.openFeed(rule, "ana", null), 2);
        rule.server.data.getAsJsonArray("participations").remove(0);
        Activity page = ServerRule.open(tapped);
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(page.getString(R.string.participation_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the unavailable notice finishes the page.
        ServerRule.await(page::isFinishing);
    }
}
