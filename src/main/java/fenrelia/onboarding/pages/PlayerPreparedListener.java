package fenrelia.onboarding.pages;

import android.media.MediaPlayer;

/**
 * Implement an OnPreparedListener that starts playback as soon as the
 * MediaPlayer is prepared, pausing it again if requested.
 */

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final VideoPage page;

    PlayerPreparedListener(VideoPage page) {
        this.page = page;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // prepared is set first so later startPlayback calls start the player at once. While
        // pauseOnPrepared is still true, the player is started and then paused.
        this.page.prepared = true;
        this.page.mediaPlayer.start();
        if (this.page.pauseOnPrepared) {
            this.page.mediaPlayer.pause();
        }
    }
}
