/*
 * Groups the event classes posted for actions on a participation. Six of the eight carry no data,
 * while OnClickDeleteComment carries a comment and OnClickUserProfile a username.
 */
package com.garvedex.android.notifier;

import com.garvedex.sdk.models.CommentDTO;

public final class ParticipationBus {

    public static class OnClickShareParticipation {

    }

    /**
     * Carries the comment that the delete action targets.
     */
    public static class OnClickDeleteComment {
        public CommentDTO commentDTO;

        public OnClickDeleteComment (CommentDTO commentDTO) {
            this.commentDTO = commentDTO;
        }
    }

    public static class OnClickParticipationFullscreen {

    }

    public static class OnClickReportParticipation {

    }

    public static class OnDoReportParticipation {

    }

    public static class OnCommentParticipation {

    }

    public static class OnClickEvaluateParticipation {

    }

    /**
     * Carries the username whose profile was clicked.
     */
    public static class OnClickUserProfile {

        public String username;

        public OnClickUserProfile(String username) {
            this.username = username;
        }
    }

}
