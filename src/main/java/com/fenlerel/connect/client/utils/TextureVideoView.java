package com.fenlerel.connect.client.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import geometry.MatrixUtils;

/**
 * A custom view class extending TextureView, for playing back videos.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public enum PlaybackState {
        UNINITIALIZED,
        PLAY,
        STOP,
        PAUSE,
        END
    }

    /**
     * At timeMs the view recentres on a point given in video pixel coordinates.
     */
    private static class VideoCue {
        protected int timeMs;
        protected PointF point;
        public VideoCue(final int timeMs, final PointF point) {
            this.timeMs = timeMs;
            this.point = point;
        }
    }

    public interface VideoPlaybackListener {
        void onPrepared();
        void onCompletion();
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(final TextureVideoView textureVideoView, float width, float height);
    }

    private static final String TAG = "TextureVideoView";

    private MediaPlayer mediaPlayer;

    /**
     * Playback starts only once dataSourceSet, prepared and surfaceReady are all true.
     * startRequested records a start asked for before that.
     */
    private boolean dataSourceSet;
    private boolean prepared;
    private boolean startRequested;
    private boolean surfaceReady;
    private float videoWidth;
    private float videoHeight;

    private PlaybackState state;

    private VideoPlaybackListener mediaPlayerListener;
    private VideoSizeListener videoSizeListener;

    /**
     * Cues are applied in the order added and are not sorted, so they must be added in increasing
     * timeMs.
     */
    private List<VideoCue> cues = new ArrayList<>();
    private int currentCueIndex;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Centers the view on the next cue once the playback position has reached it.
     */
    private void applyNextCue() {
        // At most one cue is applied per call. Several cues that are due together are applied over
        // successive frames.
        if (this.currentCueIndex >= this.cues.size()) { return; }

        final VideoCue videoCue = this.cues.get(this.currentCueIndex);

        if (videoCue.timeMs > this.getPosition()) { return; }

        this.currentCueIndex++;

        this.setCenter(videoCue.point);
    }

    /**
     * Creates the MediaPlayer instance or resets the existing one.
     */
    private void resetPlayer() {
        // reset() returns the player to its idle state. dataSourceSet is left for setDataSource to
        // set.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        prepared = false;
        startRequested = false;
        state = PlaybackState.UNINITIALIZED;
    }

    private void init() {
        resetPlayer();

        this.setSurfaceTextureListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Recreates the player that onDetachedFromWindow released.
        if (mediaPlayer == null) {
            resetPlayer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detaching, the native player is gone and a data source must be set again. Cues and
        // currentCueIndex are kept.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        dataSourceSet = false;
        prepared = false;
        startRequested = false;
        surfaceReady = false;
        state = PlaybackState.UNINITIALIZED;
    }

    private void attachListenersAndPrepare() {
        try {
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    videoWidth = width;
                    videoHeight = height;

                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged(TextureVideoView.this, videoWidth, videoHeight);
                    }

                    // setCenter needs the video size, so a cue that was waiting for it is retried
                    // here.
                    runCueUpdate();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    state = PlaybackState.END;

                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onCompletion();
                    }
                }
            });

            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    prepared = true;
                    // startPlayback repeats every readiness check, so this only starts playback
                    // that was already requested.
                    if (startRequested && surfaceReady) {
                        startPlayback();
                    }

                    if (mediaPlayerListener != null) {
                        mediaPlayerListener.onPrepared();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            Log.d(TAG, e.getMessage());
        } catch (SecurityException e) {
            Log.d(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.d(TAG, e.toString());
        }
    }

    private void runCueUpdate() {
        this.applyNextCue();
    }

    private void setCenter(final PointF point) {
        final RectF viewSpace = new RectF(0, 0, this.getWidth(), this.getHeight());

        // Needs the video size. Before onVideoSizeChanged, both dimensions are 0. The cue point is
        // mapped from video pixels into view coordinates, then translated to the view's centre.
        final Matrix fitToSpace = MatrixUtils.rectToRect(viewSpace, MatrixUtils.fitRect(viewSpace, this.getVideoWidth(), this.getVideoHeight()));

        final RectF videoSpace = new RectF(0, 0, this.getVideoWidth(), this.getVideoHeight());
        final Matrix videoToScreen = MatrixUtils.concat(MatrixUtils.rectToRect(videoSpace, viewSpace), fitToSpace);
        final PointF targetSpacePoint = MatrixUtils.mapPoint(point, videoToScreen);
        final Matrix matMoveCenter = MatrixUtils.translate(targetSpacePoint.x, targetSpacePoint.y, this.getWidth() / 2, this.getHeight() / 2);

        final Matrix transform = MatrixUtils.concat(fitToSpace, matMoveCenter);

        this.setTransform(transform);
    }

    /**
     * @return The duration of the video.
     */
    public int getDuration() {
        // This and the other player accessors need an attached view; after detach mediaPlayer is
        // null.
        return mediaPlayer.getDuration();
    }

    /**
     * @return The current position of the video.
     */
    protected int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * @return The intrinsic height of the video.
     */
    public float getVideoHeight() {
        return videoHeight;
    }

    /**
     * @return The intrinsic width of the video.
     */
    public float getVideoWidth() {
        return videoWidth;
    }

    public boolean addCue(final int timeMs, final PointF point) {
        return this.cues.add(new VideoCue(timeMs, point));
    }

    /**
     * Attaches the surface texture to the MediaPlayer and starts playback if it has been requested and the player is prepared.
     *
     * @param surface The surface object currently owns the surface texture.
     * @param width The width of the surface the video will be drawn on.
     * @param height The height of the surface the video will be drawn on.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new Surface wraps the texture each time it becomes available.
        Surface androidSurface = new Surface(surface);

        mediaPlayer.setSurface(androidSurface);

        surfaceReady = true;
        if (dataSourceSet && startRequested && prepared) {
            startPlayback();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the view will not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Do nothing.
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Cues are checked once per rendered frame.
        this.applyNextCue();
    }

    /**
     * Start playback. If the video is prepared and the SurfaceTexture is already available, playback will start immediately. If not,
     * playback will start, as soon as all it's conditions are met. This method allows the user to call startPlayback() without having to
     * check the readiness of the MediaPlayer instance and the SurfaceTexture object used for rendering video
     */
    public void startPlayback() {
        if (!dataSourceSet) {
            return; // Wait for setDataSource.
        }

        startRequested = true;

        if (!prepared) {
            return; // Wait for MediaPlayer to be prepared.
        }

        if (!surfaceReady) {
            return; // Wait for SurfaceTexture to be available.
        }

        // If playback has ended or stopped, it restarts from the beginning. A paused player
        // resumes from its current position.
        if (this.state == PlaybackState.PLAY) {
            return; // Don't call start() again
        }

        if (this.state == PlaybackState.END || this.state == PlaybackState.STOP) {
            mediaPlayer.seekTo(0);
        }

        this.state = PlaybackState.PLAY;
        mediaPlayer.start();
    }

    /**
     * Cues and currentCueIndex are not reset when the source changes.
     */
    public void setDataSource(final AssetFileDescriptor afd) {
        this.resetPlayer();

        try {
            long startOffset = afd.getStartOffset();
            long length = afd.getLength();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), startOffset, length);
            dataSourceSet = true;

            this.attachListenersAndPrepare();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void setDataSource(final String path) {
        this.resetPlayer();

        try {
            mediaPlayer.setDataSource(path);
            dataSourceSet = true;

            this.attachListenersAndPrepare();
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    public void setLooping(final boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public void setMediaPlayerListener(final VideoPlaybackListener listener) {
        mediaPlayerListener = listener;
    }

    public void setVideoSizeListener(final VideoSizeListener listener) {
        videoSizeListener = listener;
    }
}
