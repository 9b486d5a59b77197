/*
 * Base fragment for onboarding pages that play a looping video on a TextureView under a title and
 * text. onCreate reads the video URI from the arguments, and onCreateView inflates the layout and
 * calls the setupContent hook. When the texture surface becomes available, the player gets the URI
 * and the surface and is prepared. PlayerPreparedListener then starts it and pauses at once unless
 * startPlayback asked to play first; until then startPlayback retries every second. The first
 * frame drawn while playing sets a background gradient from the video's edge pixels.
 */
package fenrelia.onboarding.pages;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import fenrelia.onboarding.WelcomeActivity;
import fenrelia.smartdrawer.R;

import java.io.IOException;

public class VideoPage extends Fragment implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, TextureView.SurfaceTextureListener {

    // Page settings
    private String videoUri;
    /**
     * Set by disableLooping and never cleared here; once true, onCompletion no longer restarts the
     * video.
     */
    private boolean loopDisabled = false;
    TextureView videoView;
    /**
     * Cleared after the first check in onSurfaceTextureUpdated, so the background is computed once
     * per instance.
     */
    private boolean updateBackground = true;
    // Page elements
    protected View rootView;
    TextView titleView;
    TextView textView;

    /**
     * True from onPrepared until the surface is destroyed.
     */
    boolean prepared = false;
    /**
     * Tells onPrepared to pause right after starting; startPlayback clears it and disableLooping
     * sets it.
     */
    boolean pauseOnPrepared = true;

    /**
     * Released and set to null in onDestroy, after which startPlayback and disableLooping return
     * false.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    private Surface surface;


    /**
     * Compute the video scale to match the size of the view and scale it accordingly
     */
    private void scaleVideo(int videoWidth, int videoHeight) {
        int innerViewWidth = this.videoView.getWidth();
        int innerViewHeight = this.videoView.getHeight();

        // Example: a 1920x1080 video in a 1080x1920 view gives ratio 0.5625 and newHeight 607. The
        // view is taller, so width governs: y scale 607/1920, about 0.316, and y offset
        // (1920-607)/2 = 656.
        double ratio = ((double) videoHeight) / videoWidth;

        int newWidth = innerViewWidth;
        int newHeight = (int) ((innerViewWidth * ratio));

        if (innerViewHeight > newHeight) {
            //Fitting the width we will govern over height
            newWidth = innerViewWidth;
            newHeight = (int) ((innerViewWidth * ratio));
        } else {
            //As the height now fits we will govern over width now so that aspect ration maintains
            newHeight = innerViewHeight;
            // Example: a 1080x1920 video in a 1080x1080 view gives ratio about 1.778, newWidth 607
            // and x offset (1080-607)/2 = 236.
            newWidth = (int) (innerViewHeight / ratio);
        }

        int xoff = (innerViewWidth - newWidth) / 2;
        int yoff = (innerViewHeight - newHeight) / 2;

        Matrix txform = new Matrix();
        videoView.getTransform(txform);
        txform.setScale((float) newWidth / innerViewWidth, (float) newHeight / innerViewHeight);
        txform.postTranslate(xoff, yoff);

        videoView.setTransform(txform);
    }

    /**
     * Read the video URI from the fragment arguments.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        String 	message = "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]";

        super.onCreate(savedInstanceState);

        /** Without arguments the videoUri string stays unset **/
        try {
            // With no arguments, the NullPointerException is logged and videoUri stays null rather
            // than the empty default.
            this.videoUri = this.getArguments().getString("videoUri", "");
        } catch (NullPointerException e) {
            Log.e("VideoFragment", "VideoFragment: ", e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Hook for subclasses to fill in the page content; called when the view is created.
     */

    public void setupContent() {

    }

    public void onNext() {
        // Hook called when the user leaves this page with the "next" button
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        String message = "onCreateView() called with: inflater = [" + inflater + "], container = ["
                + container + "], savedInstanceState = [" + savedInstanceState + "]";

        this.rootView = inflater.inflate(R.layout.fragment_video, container, false);
        this.videoView = this.rootView.findViewById(R.id.videoView);
        this.videoView.setSurfaceTextureListener(this);
        // Runs after rootView and videoView are set, so subclasses can look up their views in
        // rootView.
        this.setupContent();

        return this.rootView;
    }

    public boolean startPlayback() {
        // Returns true whenever a player exists, whether it started now or a retry was scheduled.
        if (this.mediaPlayer != null) {
            if (this.prepared) {
                this.mediaPlayer.start();
                this.mediaPlayer.setLooping(true);
            } else {
                // Clearing pauseOnPrepared makes a preparation that finishes before the retry keep
                // playing.
                new Handler().postDelayed(new DelayedStartRunnable(this), 1000L);
                this.pauseOnPrepared = false;
            }

            return true;
        }
        return false;
    }

    public boolean disableLooping() {
        this.loopDisabled = true;
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setLooping(false);
            this.pauseOnPrepared = true;
            return true;
        }
        return false;
    }

    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        String message = "onCompletion() called with: mediaPlayer = [" + mediaPlayer + "]";

        final boolean isWelcomePage = this.getActivity() instanceof WelcomeActivity;
        if (!this.loopDisabled) {
            this.mediaPlayer.setLooping(true);
            this.mediaPlayer.start();
        }
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int i, final int i1) {
        String message = "onError() called with: mediaPlayer = [" + mediaPlayer + "], i = [" + i + "], i1 = [" + i1 + "]";

        final boolean isWelcomePage = this.getActivity() instanceof WelcomeActivity;
        // Returning false leaves the error unhandled, so MediaPlayer then calls the completion
        // listener.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surfaceTexture, final int i, final int i1) {
        String message = "onSurfaceTextureAvailable() , called with: surfaceTexture = [" + surfaceTexture + "], i = [" + i + "], i1 = [" + i1 + "]";

        final Surface surface = new Surface(surfaceTexture);
        this.surface = surface;
        try {
            // The prepared listener is registered before prepare. An IOException from
            // setDataSource or prepare is printed and leaves the player unprepared.
            this.mediaPlayer.setDataSource(this.getContext(), Uri.parse(this.videoUri));
            this.mediaPlayer.setSurface(surface);
            this.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
            this.mediaPlayer.prepare();
            this.mediaPlayer.setOnCompletionListener(this);
            this.scaleVideo(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surfaceTexture) {
        String message = "onSurfaceTextureDestroyed() called with: surfaceTexture = [" + surfaceTexture + "]";

        // reset returns the player to idle, so the next available surface can set a data source
        // and prepare again.
        this.mediaPlayer.reset();
        this.prepared = false;
        this.surface.release();
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surfaceTexture, final int i, final int i1) {
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surfaceTexture) {
        // Runs at most once per instance, because updateBackground is cleared after the first
        // attempt even when the bitmap is null.
        if (this.updateBackground && this.mediaPlayer.isPlaying()) {
            final View videoFrame = this.rootView.findViewById(R.id.videoFrame);
            final Bitmap bitmap = this.videoView.getBitmap();
            if (bitmap != null) {
                final int bg_start = this.getResources().getColor(R.color.video_bg_start);
                final int bg_end = this.getResources().getColor(R.color.video_bg_end);
                int top = bitmap.getPixel(1, 0);
                int bottom = bitmap.getPixel(0, bitmap.getHeight()-1);
                Integer.toHexString(top);
                Integer.toHexString(bottom);
                // A pixel value of 0 is replaced by a fixed color constant.
                if (top == 0) {
                    top = -14709815;
                }
                if (bottom == 0) {
                    bottom = -15308638;
                }
                // If both edge colors equal the resource colors, the frame keeps its existing
                // background.
                if (bg_start != top || bg_end != bottom) {
                    videoFrame.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { top, bottom }));
                }
            } else {
                Log.e("VideoFragment", "checkBackground: bitmap is null");
            }
            this.updateBackground = false;
        }
    }
}
