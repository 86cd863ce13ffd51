/*
 * Acts as the player's IMediaController. The player hands it a MediaPlayerControl, attaches it to
 * an anchor view and calls show and hide. A click toggles playback through that control and
 * relabels the button.
 */
package com.bradeza.flutter_qn_rtc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * The on-screen control of a player: one button, over the bottom of the video, that pauses the
 * player while it plays and starts it while paused. Hidden until the player shows it.
 */
public class MediaController extends Button implements IMediaController, View.OnClickListener {
    /**
     * Set by setMediaPlayer; show and onClick both read it, so it must be set before either runs.
     */
    private MediaPlayerControl mPlayer;

    public MediaController(Context context) {
        super(context);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * The anchor must be a ViewGroup; the button is added as its child, centred along its bottom
     * edge.
     */
    @Override
    public void setAnchorView(View anchor) {
        ((ViewGroup) anchor).addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @Override
    public void show() {
        setText(mPlayer.isPlaying() ? "Pause" : "Play");
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View view) {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        // Re-showing relabels the button to match the new state, e.g. Play right after a pause.
        show();
    }
}
