// Stand-in for the player library's media controller: what the video view asks of a controller,
// and the player control that the controller drives.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    void setMediaPlayer(MediaPlayerControl player);

    void setAnchorView(View anchor);

    void show();

    void hide();

    boolean isShowing();

    interface MediaPlayerControl {
        void start();

        void pause();

        boolean isPlaying();
    }
}
