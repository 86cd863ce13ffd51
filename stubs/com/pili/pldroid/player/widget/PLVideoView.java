// Stand-in for the player library's video view, a renderer that can't be had here: a plain view
// whose events and figures come from the path it is given and how it is driven. It plays readable
// local files; nothing is decoded or drawn.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

import java.io.File;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private static final String TAG = "PLVideoView";

    private PLOnPreparedListener onPreparedListener;
    private PLOnInfoListener onInfoListener;
    private PLOnErrorListener onErrorListener;
    private IMediaController mediaController;
    private String path;
    private long pathSetAt;
    private boolean prepared;
    private boolean playing;
    /** Milliseconds played up to the last pause, and when playing last started. */
    private long playedMs;
    private long playingSince;
    private boolean bufferingEnabled = true;

    public PLVideoView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Nothing is decoded, so playback never completes and the video size never changes. */
    public void setOnCompletionListener(PLOnCompletionListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) {
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        onErrorListener = listener;
    }

    /** Puts the controller over the video and hands it this player. */
    public void setMediaController(IMediaController controller) {
        mediaController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mediaController != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return true;
    }

    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
        pathSetAt = SystemClock.uptimeMillis();
    }

    /** Prepares a readable local file on the first start; any other path gives an error. */
    @Override
    public void start() {
        if (playing) {
            return;
        }
        if (!prepared) {
            if (path == null || !new File(path).isFile() || !new File(path).canRead()) {
                Log.w(TAG, "cannot open " + path);
                onErrorListener.onError(MediaPlayer.MEDIA_ERROR_IO);
                return;
            }
            prepared = true;
            onPreparedListener.onPrepared((int) (SystemClock.uptimeMillis() - pathSetAt));
        }
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        onInfoListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
    }

    @Override
    public void pause() {
        playedMs = getRtmpVideoTimestamp();
        playing = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public void stopPlayback() {
        playing = false;
        prepared = false;
        playedMs = 0;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Only logged here, where the library's player sets the playback volume of the two
        // channels.
        Log.i(TAG, "volume " + leftVolume + " " + rightVolume);
    }

    public void setDisplayAspectRatio(int ratio) {
        // Only logged here, where the library's player changes how the video is fitted to the
        // view.
        Log.i(TAG, "display aspect ratio " + ratio);
    }

    public long getRtmpVideoTimestamp() {
        // This counts clock time while playing, with pauses left out: for example, 3000 ms played,
        // then 500 ms into a new start, gives 3500. The library reads this value from the RTMP
        // stream instead.
        return playedMs + (playing ? SystemClock.uptimeMillis() - playingSince : 0);
    }

    public long getRtmpAudioTimestamp() {
        return getRtmpVideoTimestamp();
    }

    public void setBufferingEnabled(boolean enabled) {
        bufferingEnabled = enabled;
    }

    /** The whole local file is buffered once prepared. */
    public long getHttpBufferSize() {
        return prepared && bufferingEnabled ? new File(path).length() : 0;
    }
}
