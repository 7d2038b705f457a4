package life.knowledge4.videotrimmer.interfaces;

/**
 * Tells when the video to trim is ready to play.
 */
public interface OnK4LVideoListener {

    /**
     * Called each time the player is prepared, after the start is reset to 0.
     */
    void onVideoPrepared();
}
