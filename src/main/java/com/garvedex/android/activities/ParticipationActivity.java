/*
 * Shows one public participation with its comments, and lets the viewer rate, comment on, report,
 * share or open it fullscreen, and lets its owner edit it or redo its challenge. The intent extra
 * supplies the participation id. After the views are bound, the controller fetches the full
 * participation, which is cached in mParticipation and pushed to both the adapter and the info
 * header, and then the first page of comments is requested. Clicks from the list and header arrive
 * as EventBus events, which are only received between onStart and onStop. Results from
 * PostActivity come back through onActivityResult.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ParticipationAdapter;
import com.garvedex.android.controlers.ParticipationController;
import com.garvedex.android.dialogs.BottomSheetReportDialog;
import com.garvedex.android.dialogs.RateDialog;
import com.garvedex.android.dialogs.TeammateInvitesDialog;
import com.garvedex.android.notifier.OnClickTryAgain;
import com.garvedex.android.notifier.ParticipationBus;
import com.garvedex.android.tools.AppPrefs_;
import com.garvedex.android.tools.ImageTools;
import com.garvedex.android.tools.InfinityScrollListener;
import com.garvedex.android.tools.ShareTools;
import com.garvedex.android.tools.SubscriptionUtils;
import com.garvedex.android.views.ParticipationInfoView;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.CommentDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.models.UnitElementDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserContentDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_participation)
public class ParticipationActivity extends BaseActivity {

    /**
     * Passed in by the caller and kept across recreation. Only its id and isMine flag are read, to
     * fetch the full participation and to decide whether the owner menu is shown.
     */
    @Extra
    @InstanceState
    PublicParticipationsDTO publicParticipationDTO;

    @ViewById(R.id.participation_content)
    RecyclerView mParticipationContent;
    @ViewById(R.id.participation_info)
    ParticipationInfoView mParticipationInfo;

    /**
     * Performs every server call of this screen and reports back through listener callbacks. The
     * calls still pending are cancelled in onDestroy.
     */
    @Bean
    ParticipationController mController;
    /**
     * Holds the participation header plus the comment list and a loading/error status row. New
     * comments are appended, or prepended for the user's own new comment.
     */
    @Bean
    ParticipationAdapter mAdapter;

    /**
     * Generated preferences that decide whether the one-time evaluation snackbar and
     * teammate-invites dialog should still be shown.
     */
    @Pref
    AppPrefs_ mAppPrefs;

    //Atributes
    private InfinityScrollListener mInfinityScrollListener;
    /**
     * Full participation from the server, saved with the instance state. It stays null until the
     * first fetch or another server update succeeds, which is why the menu, comment and rating
     * paths check it first.
     */
    @InstanceState
    ParticipationDTO mParticipation;

    /**
     * The edit and redo menu is only inflated for the owner's own participation. Both click
     * listeners return true to mark the item click as handled, even when the participation has not
     * loaded yet.
     */
    @AfterViews
    void setupToolbar() {
        if (publicParticipationDTO.isMine) {
            mToolbar.inflateMenu(R.menu.menu_participation);
            mToolbar.getMenu().findItem(R.id.edit_participation).setOnMenuItemClickListener(item -> {
                if (mParticipation != null) {
                    // Opens the post editor prefilled with the current text and visibility. The
                    // edited values return in onActivityResult under REQUEST_POST_EDIT.
                    PostActivity_.intent(this)
                            .title(getString(R.string.edit))
                            .input(mParticipation.comment)
                            .isPublic(mParticipation.isPublic)
                            .editParticipationMode(true)
                            .startForResult(PostActivity.REQUEST_POST_EDIT);
                }
                return true;
            });

            mToolbar.getMenu().findItem(R.id.redo_challenge).setOnMenuItemClickListener(item -> {
                if (mParticipation != null) {
                    MyAccountDTO myAccountDTO = UserAccess.loadAccountInfo(this);
                    ParticipationDTO.Unit unit = mParticipation.challenge.unit;
                    // Redoing is allowed for a free unit or a premium account. Otherwise the user
                    // gets a locked-unit alert whose positive button opens the subscription
                    // screen.
                    if (unit.free || myAccountDTO.premium) {
                        // User can access the content
                        UnitElementDTO unitElementDTO = new UnitElementDTO();
                        unitElementDTO.id = mParticipation.challenge.unit.id;
                        unitElementDTO.name = mParticipation.challenge.unit.name;
                        UnitActivity_.intent(this).unitId(unitElementDTO.id).start();
                    } else {
                        // Show alert, user can't access the content
                        new AlertDialog.Builder(this)
                                .setTitle(R.string.unit_locked_title)
                                .setMessage(getString(R.string.alert_solved_unit_expremium))
                                .setPositiveButton(R.string.signup, (dialog, which) -> {
                                    SubscriptionUtils.showSubscriptionActivity(this, false, false);
                                })
                                .setNegativeButton(R.string.no_thank_you, null)
                                .show();
                    }
                }
                return true;
            });
        }
    }

    @Override
    protected void onStart() {
        // Registering in onStart and unregistering in onStop ties event delivery to the visible
        // lifetime, so no bus event reaches this activity while it is stopped.
        super.onStart();
        // start observing the bus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop observing
        EventBus.getDefault().unregister(this);
    }

    @AfterViews
    void fetchParticipation() {
        // On success, the hint is scheduled, the participation is bound, and only then are
        // comments loaded, because loadComments needs mParticipation to be set. Errors are
        // ignored, leaving the screen unbound.
        mController.getParticipation(publicParticipationDTO.id, new ParticipationController.ListenerParticipation() {
            @Override
            public void onSuccess(ParticipationDTO participationDTO) {
                checkShowTeammateInvitesHint();
                updateParticipation(participationDTO);
                loadComments();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Runs on the UI thread 800 ms after it is called. The isFinishing check skips the snackbar if
     * the user has already left during the delay.
     */
    @UiThread(delay = 800L)
    public void checkShowTeammateInvitesHint() {
        if (!isFinishing() && mAppPrefs.showEvaluateSnack().get()) {
            // The snackbar stays until its action is tapped. The action clears the preference, so
            // the hint never appears again after it is acknowledged.
            Snackbar.make(findViewById(android.R.id.content),
                    R.string.about_evaluating_participations,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.okay_got_it, v -> {
                        mAppPrefs.showEvaluateSnack().put(false);
                    }).setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_text_color))
                    .show();
        }
    }

    /**
     * Single point that stores a fresh participation and rebinds both the list header and the info
     * view. The fetch, rating and edit results all go through it.
     */
    private void updateParticipation(ParticipationDTO participationDTO) {
        mParticipation = participationDTO;
        mAdapter.bindParticipation(participationDTO);
        mParticipationInfo.bindInfo(participationDTO);
    }

    /**
     * Requests the next page of comments. It is called for the first page, from the scroll
     * listener's onLoadMore, and from the try-again event, and it does nothing while no
     * participation is loaded.
     */
    private void loadComments() {
        if (mParticipation != null) {
            // Shows the loading row right away. The controller may then replace that status
            // through the setStatus callback.
            mAdapter.setStatus(ViewHolderStatus.Status.SHOW_LOADING);
            mController.getParticipationComments(mParticipation, new ParticipationController.ListenerComments() {
                @Override
                public void setStatus(ViewHolderStatus.Status status) {
                    mAdapter.setStatus(status);
                }

                @Override
                public void onSuccess(List<CommentDTO> comments) {
                    // A page smaller than 100 comments means there is nothing more to load
                    if (comments.isEmpty() || comments.size() < 100) {
                        // For example, a page of 37 comments locks further scroll callbacks, while
                        // a full page of 100 leaves them on for the next load. This line depends
                        // on setUp having already created the listener.
                        mInfinityScrollListener.lockScrollCallback();
                    }
                    mAdapter.addComments(comments);
                }
            });
        }
    }

    /**
     * Wires the list to a vertical LinearLayoutManager and the adapter. The same layout manager is
     * handed to the infinite-scroll listener, which uses it to detect when the end of the list is
     * near.
     */
    @AfterViews
    void setUp() {
        setTitle(R.string.participation_title);
        setTitleTextColor(ContextCompat.getColor(this, R.color.white_color));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mParticipationContent.setLayoutManager(linearLayoutManager);
        mParticipationContent.setAdapter(mAdapter);

        // Each time the listener signals the end of the list, it triggers another comment page
        // through loadComments until it gets locked.
        mInfinityScrollListener = new InfinityScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                loadComments();
            }
        };
        mParticipationContent.addOnScrollListener(mInfinityScrollListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickFullscreenParticipation(ParticipationBus.OnClickParticipationFullscreen bus) {
        // A participation without video opens its landscape image cut fullscreen. A video
        // participation is wrapped in a throwaway ChallengeDTO so VideoActivity can play it in
        // overlay mode.
        if (mParticipation.video == null) {
            String path = ImageTools.selectCut(this, mParticipation.image.urls, ImageTools.Aspect.LANDSCAPE);
            FullscreenPhotoActivity_.intent(this)
                    .imageUrl(path)
                    .start();
        } else {
            ChallengeDTO challenge = new ChallengeDTO();
            challenge.video = mParticipation.video;
            VideoActivity_.intent(this)
                    .challengeElement(challenge)
                    .overlayMode(true)
                    .start();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickDeleteComment(ParticipationBus.OnClickDeleteComment bus) {
        // Deletion only happens after the user confirms. On success, the comment the controller
        // returns is removed from the adapter, and errors leave the list unchanged.
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_comment_title)
                .setMessage(R.string.delete_comment_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    mController.deleteComment(mParticipation, bus.commentDTO, new ParticipationController.ListenerManageComment() {
                        @Override
                        public void onSuccess(CommentDTO commentDTO) {
                            mAdapter.removeComment(commentDTO);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickProfile(ParticipationBus.OnClickUserProfile bus) {
        // Resolves the username to a full account before opening the profile. If the lookup fails,
        // no navigation happens.
        mController.getUserAccount(bus.username, new ParticipationController.ListenerUserAccount() {
            @Override
            public void onSuccess(UserAccountDTO userAccountDTO) {
                ProfileActivity_.intent(ParticipationActivity.this).userAccount(userAccountDTO).start();
            }

            @Override
            public void onError() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickReportParticipation(ParticipationBus.OnClickReportParticipation bus) {
        BottomSheetReportDialog dialog = new BottomSheetReportDialog(this);
        // Sends the complaint event through trigger() and the report request to the server only
        // after the user confirms in the bottom sheet. An error shows the duplicated-report
        // message.
        dialog.setOnReportListener(() -> {
            trigger().complaint(mParticipation.id);
            mController.reportParticipation(mParticipation, new ParticipationController.Listener() {
                @Override
                public void onSuccess() {
                    new AlertDialog.Builder(ParticipationActivity.this)
                            .setTitle(R.string.success)
                            .setMessage(R.string.report_sent_successfully)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }

                @Override
                public void onError() {
                    new AlertDialog.Builder(ParticipationActivity.this)
                            .setTitle(R.string.error)
                            .setMessage(R.string.alert_validation_duplicated_report)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            });
        });
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCommentParticipation(ParticipationBus.OnCommentParticipation bus) {
        // Opens an empty post editor. Its text returns in onActivityResult under REQUEST_COMMENT.
        PostActivity_.intent(this)
                .title(getString(R.string.comment))
                .startForResult(PostActivity.REQUEST_COMMENT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickEvaluateParticipation(ParticipationBus.OnClickEvaluateParticipation bus) {
        if (mParticipation != null) {
            CharSequence hint;
            // The rating dialog shows the challenge hint rendered from HTML, or a generic
            // evaluation title when the hint is empty.
            if (TextUtils.isEmpty(mParticipation.challenge.hint)) {
                hint = getString(R.string.public_evaluation_title);
            } else {
                hint = Html.fromHtml(mParticipation.challenge.hint);
            }
            // Show dialog
            RateDialog dialog = new RateDialog(this, hint);
            dialog.setOnEvaluateListener(rating -> {
                // The rating is truncated to int before posting. The updated participation
                // returned by the server rebinds the screen before its side effects are inspected.
                mController.postRating(mParticipation, (int) rating, new ParticipationController.ListenerParticipation() {
                    @Override
                    public void onSuccess(ParticipationDTO participationDTO) {
                        updateParticipation(participationDTO);
                        List<ParticipationDTO.SideEffect> sideEffects = participationDTO.sideEffects;
                        if (sideEffects == null || sideEffects.size() <= 0) {
                            return;
                        }
                        // Search for available teammate invites side effect
                        ParticipationDTO.SideEffect newTotalInvitesEffect = null;
                        // Only the first side effect named new-total-invites is used.
                        for (int effectIt = 0; effectIt < sideEffects.size(); effectIt++) {
                            if (TextUtils.equals(sideEffects.get(effectIt).name, "new-total-invites")) {
                                newTotalInvitesEffect = sideEffects.get(effectIt);
                                break;
                            }
                        }
                        if (newTotalInvitesEffect != null) {
                            int newTotalInvites = Integer.parseInt(newTotalInvitesEffect.value);
                            MyAccountDTO account = UserAccess.loadAccountInfo(ParticipationActivity.this);
                            // Example: with 2 invites stored, a new total of 3 schedules the
                            // invites dialog and saves 3, while a new total of 2 saves 2 and shows
                            // nothing. The stored count is overwritten in every case.
                            if (newTotalInvites > account.availableInvites) {
                                checkShowGotTeammateInvites();
                            }
                            account.availableInvites = newTotalInvites;
                            UserAccess.saveAccountInfo(ParticipationActivity.this, account);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            });
            dialog.show();
        }
    }

    /**
     * Runs on the UI thread after 400 ms, and only while the activity is not finishing and the
     * preference still allows the dialog.
     */
    @UiThread(delay = 400L)
    public void checkShowGotTeammateInvites() {
        if (!isFinishing() && mAppPrefs.showGotTeammateInvites().get()) {
            new TeammateInvitesDialog(this).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickShareParticipation(ParticipationBus.OnClickShareParticipation bus) {
        // Shares by participation id, with a string resource describing the shared content.
        ShareTools.shareContent(this, mParticipation.id, R.string.share_public_participation);
    }

    /**
     * Without a threadMode, EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onClickTryAgainLoadingComments(OnClickTryAgain bus) {
        loadComments();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with non-empty text is handled. Cancelled or empty results are
        // ignored for both the comment and the edit requests.
        if (resultCode == RESULT_OK) {
            String comment = data.getStringExtra("input");
            if (!TextUtils.isEmpty(comment)) {
                if (requestCode == PostActivity.REQUEST_COMMENT) {
                    commentParticipation(comment);
                } else if (requestCode == PostActivity.REQUEST_POST_EDIT) {
                    // The boolean read from the private_content extra is passed on as the
                    // visibility to store, and defaults to false when the extra is absent.
                    boolean isPublicContent = data.getBooleanExtra("private_content", false);
                    updateParticipation(comment, isPublicContent);
                }
            }
        }
    }

    /**
     * Sends the edited text and visibility as a UserContentDTO. On success, the server's copy is
     * bound through the other updateParticipation overload.
     */
    private void updateParticipation(String comment, boolean isPublicContent) {
        UserContentDTO userContentDTO = new UserContentDTO();
        userContentDTO.comment = comment;
        userContentDTO.isPublic = isPublicContent;
        mController.updateMyParticipation(mParticipation, userContentDTO, new ParticipationController.ListenerParticipation() {
            @Override
            public void onSuccess(ParticipationDTO participationDTO) {
                updateParticipation(participationDTO);
            }

            @Override
            public void onError() {

            }
        });
    }

    private void commentParticipation(String comment) {
        // The comment the server creates is put at the top of the list rather than appended, so
        // the user sees it right away.
        mController.commentParticipation(comment, mParticipation.id, new ParticipationController.ListenerManageComment() {
            @Override
            public void onSuccess(CommentDTO commentDTO) {
                mAdapter.addCommentToBeginning(commentDTO);
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests still pending in the controller when the screen is destroyed.
        mController.cancelNetworkRequests();
    }

    /**
     * These overrides configure how BaseActivity lays out this screen. A visible toolbar with a
     * back icon, red theme colour and white icons, no menu drawer, content below the toolbar, and
     * no status bar padding.
     */
    @Override
    protected boolean getFitSystemWindow() {
        return false;
    }

    @Override
    public String activityName() {
        // Returning null gives this screen no activity name.
        return null;
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return false;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.BACK;
    }

    @Override
    protected boolean removeStatusBarPadding() {
        return true;
    }

    @Override
    protected int getCustomToolbarColor() {
        return ContextCompat.getColor(this, R.color.red_theme_primary);
    }

    @Override
    protected boolean useWhiteToolbarIcon() {
        return true;
    }
}
